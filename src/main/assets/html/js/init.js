// Entry page helpers: a picture opens the picture screen, a speaker plays its mp3.
function CallImage(src) {
    OK.CallImage(src);
}
document.addEventListener('click', function (e) {
    var el = e.target.closest ? e.target.closest('[data-src-mp3]') : null;
    if (el) {
        new Audio(el.getAttribute('data-src-mp3')).play();
    }
});
