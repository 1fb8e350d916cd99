/*
 * Drives WordDetailActivity, and the screens it opens, under Robolectric on the bundled database
 * and the stub server. Each test opens entries through open(), which looks the words up with
 * WordRepository and passes them in the same Bundle shape the app builds. Actions go through
 * helpers that run the main looper after every step. The field a is the screen under test: start()
 * replaces it, and v(), next() and page() all read from it, so a test moving between screens must
 * restore it. Network results are awaited with TestSupport.waitFor, and query() reads the app's
 * database file directly to check what was stored.
 */
package dictionary.english.freeapptck_premium.detail;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.*;
import android.speech.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.*;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;
import java.util.regex.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Word detail jobs, on the bundled database and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The current activity; every start() overwrites it.
     */
    private Activity a;

    @Before
    public void setUp() {
        // Robolectric reports no external storage by default, and the audio-saving paths need it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
    }

    /**
     * Looks up each code and wraps the results under the "WORD" extra as "objects", "type" and
     * "topic". The list is used right after the lookups, so this relies on findWordByCode calling
     * back before it returns. A code with no row adds an empty Word, which keeps list positions in
     * step with the codes.
     */
    void open(String type, Topic topic, String... codes) {
        final ArrayList<Word> list = new ArrayList<>();
        for (String code : codes) {
            new WordRepository(app).findWordByCode(code, new ResultCallback<Word>() {
                public void onResult(Word w) { list.add(w == null ? new Word() : w); }
                public void onError(Word w) { }
            });
        }
        Bundle b = new Bundle();
        b.putSerializable("objects", list);
        b.putString("type", type);
        b.putSerializable("topic", topic);
        start(WordDetailActivity.class, new Intent().putExtra("WORD", b));
    }

    void start(Class<? extends Activity> screen, Intent intent) {
        // setup() runs create, start, resume and the first layout; setClass aims the intent at the
        // given screen.
        a = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        idle();
    }

    static void idle() {
        // Advancing by zero runs only the messages already due and does not move the clock.
        seconds(0);
    }

    static void seconds(int n) {
        // Moves the main looper's clock n seconds ahead, running delayed messages such as timers
        // and playback completion along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static void playable(String path) {
        // ShadowMediaPlayer accepts only sources it has media info for; this source lasts 1000 ms
        // and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    <V extends View> V v(int id) {
        return a.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    void click(int id) {
        click(v(id));
    }

    Intent next() {
        // Each call takes the oldest started intent off the queue, so two starts need two calls.
        return shadowOf(a).getNextStartedActivity();
    }

    int color(int id) {
        return ((TextView) v(id)).getCurrentTextColor();
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        // Creates and binds a detached holder of view type 0 for position i, because nothing is
        // laid out to produce real rows; clicks on this holder still reach the adapter's
        // listeners.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static String data(WebView web) {
        ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
        // Returns an empty string when nothing has been loaded with a base URL yet, so contains()
        // checks fail instead of throwing.
        return d == null ? "" : d.data;
    }

    String page() {
        return data(v(R.id.webview));
    }

    View popup(int id) {
        // Popup views are not in the activity's hierarchy, so they are found through the latest
        // popup window.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    void menu(int id) {
        // Opens the overflow popup first, because its rows exist only while it is shown.
        click(R.id.rlMoreHoriz);
        click(popup(id));
    }

    String query(String sql) {
        // Flag 0 opens the file read-write, next to the app's own connection. The method returns
        // the first column of the first row, or null when there are no rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("longman.sqlite").getPath(), null, 0);
        Cursor c = db.rawQuery(sql, null);
        String r = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return r;
    }

    @Test
    public void entryFromDatabaseOrServerWithPrevNext() {
        // Searches "wa" on the main screen and opens the first result, which the page assertions
        // show is "water".
        start(MainActivity.class, new Intent());
        ((EditText) v(R.id.etValueSearch)).setText("wa");
        idle();
        click(row(v(R.id.recyclerList), 0));
        start(WordDetailActivity.class, next());
        assertTrue(page().contains("data-src-mp3=\"http://media.example/resources/longman/english/mp3/water_bre.mp3\""));
        assertTrue(page().contains("Write note"));
        // At the start of the list, the previous arrow's text is grey and the next arrow's text
        // stays white.
        assertEquals(0xffc9c7c7, color(R.id.tvPrev));
        assertEquals(0xffffffff, color(R.id.tvNext));
        // "walk" is not stored: it comes from the content server, then is stored.
        click(R.id.rlNext);
        // The entry arrives over the network, so the page is polled instead of checked once.
        assertTrue(TestSupport.waitFor(() -> page().contains("<h1 class=\"pagetitle\">walk")));
        assertTrue(page().contains("class=\"entry\""));
        // After the fetch, the word's row exists with status 1.
        assertEquals("1", query("SELECT status FROM word WHERE code = 'walk'"));
        // "walk" is the last word of the list, so the next arrow greys out too.
        assertEquals(0xffc9c7c7, color(R.id.tvNext));
    }

    @Test
    public void favouriteTogglesAndShowsOnReopening() {
        open("", null, "apple");
        // Liking apple stores a favourite_es row for its word_id 1.
        click(R.id.rlLike);
        assertEquals("1", query("SELECT COUNT(*) FROM favourite_es WHERE word_id = 1"));
        // Reopening the screen reads the star's state back from the database.
        open("", null, "apple");
        assertTrue(v(R.id.ivLike).isSelected());
        click(R.id.rlLike);
        assertFalse(v(R.id.ivLike).isSelected());
        // Clicking again deletes the row as well as clearing the star.
        assertEquals("0", query("SELECT COUNT(*) FROM favourite_es"));
    }

    @Test
    public void noteIsAddedThenUpdatedAndShownEscaped() {
        open("", null, "apple");
        // The first save inserts the note and the second updates that same row. The second text
        // holds markup, to check that the page escapes it.
        for (String note : new String[]{"first", "<b>mine</b>"}) {
            menu(R.id.rlBoxWrite);
            ((EditText) popup(R.id.etWriteNote)).setText(note);
            click(popup(R.id.rlBtnSave));
        }
        // Once a note is stored, the menu label changes from "Write note" to "Edit note".
        assertTrue(page().contains("Edit note"));
        assertTrue(page().contains("&lt;b&gt;mine&lt;/b&gt;"));
        assertEquals("1", query("SELECT COUNT(*) FROM note WHERE word_id = 1"));
    }

    @Test
    public void createGroupWithIconThenAddWord() {
        open("", null, "apple");
        // The add-to-group panel shows its create button. Creating a group with an empty name is
        // refused with a toast before any row is written.
        click(R.id.rlAddVocabulary);
        assertEquals(View.VISIBLE, v(R.id.rlWrapAddCircle).getVisibility());
        click(R.id.rlWrapAddCircle);
        click(popup(R.id.tvCreateOk));
        assertEquals("Please fill out name field", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.edAddGroupVocabulary)).setText("Food");
        click(popup(R.id.rlCreateIcon));
        // start() is about to replace a, so the detail screen is kept here to receive the result
        // later.
        Activity detail = a;
        Intent pick = next();
        // The icon picker is told which icon is currently chosen.
        assertEquals("voca_29", pick.getStringExtra("ICON"));
        start(MyVocabularyIconActivity.class, pick);
        ((GridView) v(R.id.gvIcon)).performItemClick(null, 2, 2);
        assertEquals(101, shadowOf(a).getResultCode());
        // Robolectric does not route results between separate activities, so the picker's result
        // is delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(pick, 101, shadowOf(a).getResultIntent());
        // Makes the detail screen current again, so v() finds its group list.
        a = detail;
        click(popup(R.id.tvCreateOk));
        assertEquals("Food voca_3", query("SELECT name || ' ' || icon FROM vocabulary_group"));
        // Clicking the new group's row adds apple to that group.
        click(row(v(R.id.recyclerListGroup), 0).findViewById(R.id.rlItem));
        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
        assertEquals("1", query("SELECT word_id FROM vocabulary_word"));
    }

    @Test
    public void oxfordPopupFromServerOrNotFound() {
        // The Oxford lookup finds "bread"; it does not find "milk", whose not-found text names the
        // word.
        open("", null, "bread");
        menu(R.id.rlBoxSearchOxford);
        assertTrue(TestSupport.waitFor(() -> data((WebView) popup(R.id.webviewBoxOxford)).contains("<h1 class=\"title\">bread")));
        open("", null, "milk");
        menu(R.id.rlBoxSearchOxford);
        assertTrue(TestSupport.waitFor(() -> text(popup(R.id.tvNotificationBoxOxford))
                .equals("Can not find 'milk' in the oxford dictionary")));
    }

    @Test
    public void oxfordSetDownloadedThenShownOffline() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        start(DownloadDataDetailActivity.class, new Intent().putExtra("TYPE", "oxford"));
        click(R.id.rlSubDownload);
        // Robolectric never fires alarms by itself; sending the scheduled PendingIntent runs the
        // download that the alarm starts.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        assertTrue(TestSupport.waitFor(() -> AppPreferences.isOfflineDataAvailable(app, "oxford")));
        // With no active network, the popup has to use the downloaded set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("", null, "cat");
        menu(R.id.rlBoxSearchOxford);
        // The set's entry, not the server's (which also holds a picture).
        assertTrue(data((WebView) popup(R.id.webviewBoxOxford)).contains("often kept as a pet</p></div>"));
    }

    @Test
    public void topicCloudAndItsLinks() {
        // A one-element array lets the anonymous callback pass its result out.
        final Topic[] food = new Topic[1];
        new WordRepository(app).findTopicByCode("food", new ResultCallback<Topic>() {
            public void onResult(Topic t) { food[0] = t; }
            public void onError(Topic t) { }
        });
        // Type "topic" with a Topic makes the page render the topic cloud; the single code only
        // fills the one-item list.
        open("topic", food[0], "none");
        // Its one-word list greys out both ends, so neither indexes past it.
        assertFalse(v(R.id.rlPrev).isClickable() || v(R.id.rlNext).isClickable());
        assertTrue(page().contains("Explore Food Topic"));
        assertTrue(page().contains("href=\"/dictionary/bread\""));
        assertTrue(page().contains("href=\"/full-topic/food\""));
        WebView web = v(R.id.webview);
        // Calls the page's client the way a tapped link would, with the href given as a file URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///full-topic/food");
        // The full topic page lists more words and offers no further full-topic link.
        assertTrue(page().contains("href=\"/dictionary/market\""));
        assertFalse(page().contains("/full-topic/"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///dictionary/bread");
        // A dictionary link replaces the cloud with that word's entry.
        assertTrue(page().contains("<h1 class=\"pagetitle\">bread"));
        assertFalse(page().contains("Explore"));
    }

    @Test
    public void copyWordAndTextSize() {
        open("", null, "apple");
        // The copy button puts only the headword on the clipboard.
        click(R.id.rlCopy);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.rlSize);
        ((SeekBar) popup(R.id.sbSize)).setProgress(150);
        assertEquals(150, ((WebView) v(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, AppPreferences.getContentSize(app));
    }

    @Test
    public void speakersPlaySavedFileElseStream() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File saved = new File(Environment.getExternalStorageDirectory(), "lm.dict/apple_bre.mp3");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        // The saved file is empty, so the shadow player needs media info for it.
        playable(saved.getPath());
        playable("http://media.example/resources/longman/english/mp3/apple_ame.mp3");
        open("", null, "apple");
        for (int id : new int[]{R.id.rlSpeaker, R.id.rlSpeaker2}) {
            click(id);
            ImageView icon = (ImageView) ((ViewGroup) v(id)).getChildAt(0);
            // While audio plays, the speaker icon's background is a running AnimationDrawable.
            assertTrue(TestSupport.waitFor(() -> icon.getBackground() instanceof AnimationDrawable
                    && ((AnimationDrawable) icon.getBackground()).isRunning()));
            // Two seconds is longer than the 1000 ms duration, so playback completes and the still
            // icon returns.
            seconds(2);
            assertFalse(icon.getBackground() instanceof AnimationDrawable);
        }
    }

    @Test
    public void saveAudioForOfflineThenDeleteAfterConfirm() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open("", null, "bread");
        // "bread" has no spelling audio, so saving only shows a toast.
        click(R.id.rlSa);
        assertEquals(app.getString(R.string.no_spelling), ShadowToast.getTextOfLatestToast());
        open("", null, "apple");
        click(R.id.rlSa);
        File bre = new File(Environment.getExternalStorageDirectory(), "lm.dict/apple_bre.mp3");
        File ame = new File(bre.getParent(), "apple_ame.mp3");
        // Both accents are downloaded, and the icon becomes selected once they are.
        assertTrue(TestSupport.waitFor(() -> bre.length() > 0 && ame.length() > 0 && v(R.id.ivSa).isSelected()));
        assertEquals(app.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());
        // With the files saved, a second click asks for confirmation instead of downloading again.
        click(R.id.rlSa);
        Intent confirm = next();
        assertTrue(confirm.getComponent().getClassName().endsWith("ConfirmNotification2Activity"));
        // Delivers the confirm screen's OK answer under the request code the detail screen acts
        // on.
        shadowOf(a).receiveResult(confirm, 1456, new Intent().putExtra("STATUS", "OK"));
        assertFalse(bre.exists() || ame.exists() || v(R.id.ivSa).isSelected());
    }

    @Test
    public void saveAudioOfAWordWithOneAccentOnly() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open("", null, "apple");
        // Takes the Word the screen was opened with and blanks its American audio field by
        // reflection, then reopens the screen with only that word.
        Word apple = (Word) ((List<?>) a.getIntent().getBundleExtra("WORD").getSerializable("objects")).get(0);
        Field ame = Word.class.getDeclaredField("ameAudio");
        ame.setAccessible(true);
        ame.set(apple, "");
        Bundle b = new Bundle();
        b.putSerializable("objects", new ArrayList<>(Arrays.asList(apple)));
        b.putString("type", "");
        start(WordDetailActivity.class, new Intent().putExtra("WORD", b));
        // A cancelled permission request delivers no results.
        a.onRequestPermissionsResult(99, new String[0], new int[0]);
        click(R.id.rlSa);
        // Reads the private download task to check that only the British file was requested.
        Field task = WordDetailActivity.class.getDeclaredField("downloadTask");
        task.setAccessible(true);
        Field name = task.getType().getDeclaredField("fileName");
        name.setAccessible(true);
        assertEquals("apple_bre.mp3", name.get(task.get(a)));
        assertTrue(TestSupport.waitFor(() -> v(R.id.ivSa).isSelected()));
    }

    @Test
    public void pronunciationCheckScoresTheRecognizedWord() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // SpeechRecognizer counts as available only when some service answers its interface, so an
        // empty service entry is registered.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        Field sound = WordDetailActivity.class.getDeclaredField("soundPlayer");
        sound.setAccessible(true);
        // Every source gets media info, so the feedback sound can start whatever file it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        open("", null, "apple");
        click(R.id.rlVoice);
        assertEquals("apple", text(popup(R.id.tvPronuciationWord)));
        // Each case gives the recognized text, the expected verdict and the expected filled stars:
        // an exact match earns five stars, "appxx" three, and an unrelated word none.
        String[][] cases = {{"apple", "Excellent!", "*****"}, {"appxx", "Good!", "***"}, {"zzzzz", "Not good!", ""}};
        for (String[] c : cases) {
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(c[0])));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            assertEquals(c[1], text(popup(R.id.tvPronuAlert2)));
            // A feedback sound starts for every verdict.
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) sound.get(a)).getState());
            String stars = "";
            for (int id : new int[]{R.id.ivLikeTo, R.id.ivLikeTo2, R.id.ivLikeTo3, R.id.ivLikeTo4, R.id.ivLikeTo5}) {
                stars += popup(id).isSelected() ? "*" : "";
            }
            assertEquals(c[2], stars);
            // Closes the result popup before the next case is triggered.
            click(popup(R.id.rlVoiceError));
        }
    }

    @Test
    public void recordReplaySaveWithNameOrDiscard() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        open("", null, "apple");
        click(R.id.ivMore);
        // Nothing is recorded yet: nothing to save, and replay plays nothing.
        assertFalse(v(R.id.tvRecordSave).isEnabled());
        click(R.id.ivRecordReplay);
        assertFalse(v(R.id.ivRecordReplay).isSelected());
        // The first click starts recording and the second stops it; the timer shows the seconds
        // that have passed on the clock.
        click(R.id.ivRecordPlay);
        seconds(2);
        assertEquals("00:02", text(v(R.id.tvRecordTime)));
        click(R.id.ivRecordPlay);
        // The unsaved recording is a record row with status 0. The shadow recorder writes nothing,
        // so the file is created here and registered for playback.
        String path = query("SELECT path FROM record WHERE status = 0");
        new File(path).createNewFile();
        playable(path);
        click(R.id.ivRecordReplay);
        seconds(1);
        assertEquals("00:01", text(v(R.id.tvRecordReplay)));
        // "my voice" is saved; the second, empty name is refused with a toast.
        for (String name : new String[]{"my voice", ""}) {
            click(R.id.tvRecordSave);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.etRecordName)).setText(name);
            click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
        // Saving stores the given name and sets the status to 1.
        assertEquals("my voice 1", query("SELECT name || ' ' || status FROM record"));
        // The file is renamed to the given name plus ".m4a", in the same folder.
        assertTrue(new File(new File(path).getParent(), "my voice.m4a").exists());
        // A new recording closed unsaved is discarded.
        click(R.id.ivMore);
        click(R.id.ivRecordPlay);
        click(R.id.ivRecordPlay);
        File unsaved = new File(query("SELECT path FROM record WHERE status = 0"));
        unsaved.createNewFile();
        // Closing the record panel with an unsaved recording deletes both its row and its file.
        click(R.id.rlRecord);
        assertEquals("0", query("SELECT COUNT(*) FROM record WHERE status = 0"));
        assertFalse(unsaved.exists());
    }

    /** A recorder stopped before it captured any audio, as a device's is. */
    @Implements(MediaRecorder.class)
    public static class NoAudioRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = NoAudioRecorder.class)
    public void recordingStoppedAtOnceReleasesTheRecorder() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        open("", null, "apple");
        click(R.id.ivMore);
        click(R.id.ivRecordPlay);
        Field field = WordDetailActivity.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        // The shadow is taken before stopping, because the field is cleared afterwards.
        ShadowMediaRecorder recorder = Shadow.extract(field.get(a));
        click(R.id.ivRecordPlay);
        assertNull(field.get(a));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void discardingUnsavedRecordingsRemovesEveryFile() throws Exception {
        // Inserts two records for files in the cache folder, then calls deleteRecordFiles(0);
        // afterwards no row and neither file remains.
        WordRepository repository = new WordRepository(app);
        File dir = app.getCacheDir();
        File[] files = {new File(dir, "r1.m4a"), new File(dir, "r2.m4a")};
        for (File f : files) {
            f.createNewFile();
            repository.insertRecord(new dictionary.english.freeapptck_premium.data.model.Record(0, f.getName(), f.getPath(), "00:01", 0, ""));
        }
        repository.deleteRecordFiles(0);
        assertEquals("0", query("SELECT COUNT(*) FROM record"));
        assertFalse(files[0].exists() || files[1].exists());
    }

    @Test
    public void entryPicturesOpenThePictureScreen() throws Exception {
        open("", null, "apple");
        // The page's JavaScript bridge named "OK" exposes CallImage, which is invoked by
        // reflection the way the page script calls it.
        Object bridge = shadowOf((WebView) v(R.id.webview)).getJavascriptInterface("OK");
        Method call = bridge.getClass().getMethod("CallImage", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "http://media.example/resources/longman/english/images/apple.png");
        // The picture screen receives the word and the URL, and the stub server serves the image.
        start(WordDetailPictureActivity.class, next());
        assertEquals("apple", text(v(R.id.tvTitle)));
        assertTrue(TestSupport.waitFor(() -> ((ImageView) v(R.id.ivPicture)).getDrawable() != null));
    }

    @Test
    public void grammarSymbolShowsItsInfoPopup() throws Exception {
        open("", null, "chair");
        // The entry arrives asynchronously, so the page is polled until it holds the entry.
        assertTrue(TestSupport.waitFor(() -> page().contains("class=\"entry\"")));
        // Captures the two quoted arguments of the first ShowInfoKyHieu call in the page.
        Matcher call = Pattern.compile("Android\\.ShowInfoKyHieu\\('([^']*)','([^']*)'\\)").matcher(page());
        assertTrue(call.find());
        Object bridge = shadowOf((WebView) v(R.id.webview)).getJavascriptInterface("Android");
        // Page scripts call the bridge on a background thread, not the main one.
        Thread script = new Thread(() -> {
            try {
                bridge.getClass().getMethod("ShowInfoKyHieu", String.class, String.class).invoke(bridge, call.group(1), call.group(2));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        script.start();
        script.join();
        // Runs whatever the bridge posted to the main thread.
        idle();
        // An attached content view shows the popup was really displayed, which can only happen on
        // the main thread.
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().isAttachedToWindow());
        // For this symbol the popup title is "[C]", and its text is the call's second argument.
        assertEquals("[C]", text(popup(R.id.tvTit)));
        assertEquals(call.group(2), text(popup(R.id.des)));
    }

    @Test
    public void moreDictionariesListsTheServersDictApps() {
        open("", null, "apple");
        // The more-dictionaries button opens the screen that lists the server's apps.
        click(R.id.ivMoreDictionary);
        start(DictionaryUsActivity.class, next());
        RecyclerView list = v(R.id.recyclerList);
        // The adapter is set only after the list arrives from the server.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // The stub server lists three apps, with "English Grammar Practice" first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("English Grammar Practice", text(row(list, 0).findViewById(R.id.tvName)));
    }
}
