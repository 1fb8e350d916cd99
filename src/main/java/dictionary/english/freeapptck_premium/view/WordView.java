/*
 * Two calls a word detail screen answers: render one Word, and draw its star filled or empty.
 */
package dictionary.english.freeapptck_premium.view;

import dictionary.english.freeapptck_premium.data.model.Word;

/**
 * The word detail screen as FavoriteManager sees it.
 */
public interface WordView {
    void showWord(Word word);

    void setLikeState(boolean isFullStar);
}
