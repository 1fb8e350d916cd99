package dictionary.english.freeapptck_premium.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.DictionaryUsActivity;
import dictionary.english.freeapptck_premium.view.MyVocabularyIconActivity;
import dictionary.english.freeapptck_premium.view.WordDetailActivity;
import dictionary.english.freeapptck_premium.view.WordDetailPictureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Word detail screen jobs, started with the extras MainActivity puts, on the bundled database and
 * the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WordDetailActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        Field f = DatabaseHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static ArrayList<Word> words(String... codes) {
        final ArrayList<Word> list = new ArrayList<>();
        for (String code : codes) {
            new WordRepository(RuntimeEnvironment.getApplication()).findWordByCode(code, new ResultCallback<Word>() {
                public void onResult(Word w) { list.add(w); }
                public void onError(Word w) { }
            });
        }
        return list;
    }

    WordDetailActivity open(ArrayList<Word> list, int index, String type, Topic topic) {
        Bundle b = new Bundle();
        b.putSerializable("objects", list);
        b.putInt("index", index);
        b.putString("type", type);
        b.putSerializable("topic", topic);
        a = Robolectric.buildActivity(WordDetailActivity.class,
                new Intent(app, WordDetailActivity.class).putExtra("WORD", b)).setup().get();
        idle();
        return a;
    }

    WordDetailActivity open(String... codes) {
        return open(words(codes), 0, "", null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static void playable(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    <V extends View> V v(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }

    String page() {
        WebView web = v(R.id.webview);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    View popup(int id) {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    void clickMenu(int id) {
        click(R.id.rlMoreHoriz);
        popup(id).performClick();
        idle();
    }

    String query(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("longman.sqlite").getPath(), null, 0);
        Cursor c = db.rawQuery(sql, null);
        String r = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return r;
    }

    @Test
    public void entryPageFromDatabaseOrServerAndPrevNext() {
        open(words("apple", "walk"), 0, "", null);
        assertTrue(page().contains("src=\"http://media.example/resources/longman/english/images/apple.png\""));
        assertTrue(page().contains("Write note"));
        assertEquals(0xffc9c7c7, ((TextView) v(R.id.tvPrev)).getCurrentTextColor());
        assertEquals(0xffffffff, ((TextView) v(R.id.tvNext)).getCurrentTextColor());
        // "walk" is not stored: it comes from the content server and is stored afterwards.
        click(R.id.rlNext);
        assertTrue(TestSupport.waitFor(() -> page().contains("<h1 class=\"pagetitle\">walk")));
        assertTrue(page().contains("class=\"entry\""));
        assertEquals("1", query("SELECT status FROM word WHERE code = 'walk'"));
        assertEquals(0xffc9c7c7, ((TextView) v(R.id.tvNext)).getCurrentTextColor());
    }

    @Test
    public void favouriteTogglesAndShowsOnReopening() {
        open("apple");
        assertFalse(v(R.id.ivLike).isSelected());
        click(R.id.rlLike);
        assertTrue(v(R.id.ivLike).isSelected());
        assertEquals("1", query("SELECT COUNT(*) FROM favourite_es WHERE word_id = 1"));
        open("apple");
        assertTrue(v(R.id.ivLike).isSelected());
        click(R.id.rlLike);
        assertFalse(v(R.id.ivLike).isSelected());
        assertEquals("0", query("SELECT COUNT(*) FROM favourite_es"));
    }

    @Test
    public void noteIsAddedThenUpdatedAndShownEscaped() {
        open("apple");
        for (String text : new String[]{"first", "<b>mine</b>"}) {
            clickMenu(R.id.rlBoxWrite);
            ((EditText) popup(R.id.etWriteNote)).setText(text);
            popup(R.id.rlBtnSave).performClick();
            idle();
        }
        assertTrue(page().contains("Edit note"));
        assertTrue(page().contains("&lt;b&gt;mine&lt;/b&gt;"));
        assertEquals("1", query("SELECT COUNT(*) FROM note WHERE word_id = 1"));
    }

    @Test
    public void createGroupWithIconThenAddWord() {
        open("apple");
        click(R.id.rlAddVocabulary);
        assertEquals(View.VISIBLE, v(R.id.rlWrapAddCircle).getVisibility());
        click(R.id.rlWrapAddCircle);
        popup(R.id.tvCreateOk).performClick();
        assertEquals("Please fill out name field", ShadowToast.getTextOfLatestToast());

        ((EditText) popup(R.id.edAddGroupVocabulary)).setText("Food");
        popup(R.id.rlCreateIcon).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("voca_29", pick.getStringExtra("ICON"));
        MyVocabularyIconActivity icons = Robolectric.buildActivity(MyVocabularyIconActivity.class, pick).setup().get();
        android.widget.GridView grid = icons.findViewById(R.id.gvIcon);
        grid.performItemClick(null, 2, 2);
        assertEquals(101, shadowOf(icons).getResultCode());
        shadowOf(a).receiveResult(pick, 101, shadowOf(icons).getResultIntent());
        popup(R.id.tvCreateOk).performClick();
        idle();
        assertEquals("Food voca_3", query("SELECT name || ' ' || icon FROM vocabulary_group"));

        RecyclerView list = v(R.id.recyclerListGroup);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItem).performClick();
        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());
        assertEquals("1", query("SELECT word_id FROM vocabulary_word"));
    }

    @Test
    public void oxfordPopupFromServerOrNotFound() {
        open("bread");
        clickMenu(R.id.rlBoxSearchOxford);
        WebView web = (WebView) popup(R.id.webviewBoxOxford);
        assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1 class=\"title\">bread"));
        open("milk");
        clickMenu(R.id.rlBoxSearchOxford);
        TextView note = (TextView) popup(R.id.tvNotificationBoxOxford);
        assertTrue(TestSupport.waitFor(() -> note.getText().toString()
                .equals("Can not find 'milk' in the oxford dictionary")));
    }

    @Test
    public void topicCloudAndItsLinks() {
        final Topic[] food = new Topic[1];
        new WordRepository(app).findTopicByCode("food", new ResultCallback<Topic>() {
            public void onResult(Topic t) { food[0] = t; }
            public void onError(Topic t) { }
        });
        ArrayList<Word> blank = new ArrayList<>();
        blank.add(new Word());
        open(blank, 0, "topic", food[0]);
        assertTrue(page().contains("Explore Food Topic"));
        assertTrue(page().contains("href=\"/dictionary/bread\""));
        assertTrue(page().contains("href=\"/full-topic/food\""));
        WebView web = v(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///full-topic/food");
        assertTrue(page().contains("href=\"/dictionary/market\""));
        assertFalse(page().contains("/full-topic/"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///dictionary/bread");
        assertTrue(page().contains("<h1 class=\"pagetitle\">bread"));
        assertFalse(page().contains("Explore"));
    }

    @Test
    public void copyWordAndTextSize() {
        open("apple");
        click(R.id.rlCopy);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        assertEquals("apple", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.rlSize);
        ((SeekBar) popup(R.id.sbSize)).setProgress(150);
        assertEquals(150, ((WebView) v(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, AppPreferences.getContentSize(app));
    }

    @Test
    public void picturesInTheEntryOpenThePictureScreen() throws Exception {
        open("apple");
        Object bridge = shadowOf((WebView) v(R.id.webview)).getJavascriptInterface("OK");
        String img = "http://media.example/resources/longman/english/images/apple.png";
        bridge.getClass().getMethod("CallImage", String.class).invoke(bridge, img);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(img, intent.getStringExtra("IMG"));
        Activity pic = Robolectric.buildActivity(WordDetailPictureActivity.class, intent).setup().get();
        assertEquals("apple", ((TextView) pic.findViewById(R.id.tvTitle)).getText().toString());
        ImageView image = pic.findViewById(R.id.ivPicture);
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));
    }

    @Test
    public void moreDictionariesListsTheServersDictApps() {
        open("apple");
        click(R.id.ivMoreDictionary);
        Intent intent = shadowOf(a).getNextStartedActivity();
        Activity dict = Robolectric.buildActivity(DictionaryUsActivity.class, intent).setup().get();
        RecyclerView list = dict.findViewById(R.id.recyclerList);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void speakersPlaySavedFileElseStream() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = new File(Environment.getExternalStorageDirectory(), "lm.dict/apple_bre.mp3");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        playable(saved.getPath());
        playable("http://media.example/resources/longman/english/mp3/apple_ame.mp3");
        open("apple");
        for (int id : new int[]{R.id.rlSpeaker, R.id.rlSpeaker2}) {
            click(id);
            ImageView icon = (ImageView) ((ViewGroup) v(id)).getChildAt(0);
            assertTrue(TestSupport.waitFor(() -> icon.getBackground() instanceof AnimationDrawable
                    && ((AnimationDrawable) icon.getBackground()).isRunning()));
            seconds(2);
            assertFalse(icon.getBackground() instanceof AnimationDrawable);
        }
    }

    @Test
    public void saveAudioForOfflineThenDeleteAfterConfirm() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("bread");
        click(R.id.rlSa);
        assertEquals(app.getString(R.string.no_spelling), ShadowToast.getTextOfLatestToast());
        open("apple");
        click(R.id.rlSa);
        File bre = new File(Environment.getExternalStorageDirectory(), "lm.dict/apple_bre.mp3");
        File ame = new File(bre.getParent(), "apple_ame.mp3");
        assertTrue(TestSupport.waitFor(() -> bre.length() > 0 && ame.length() > 0 && v(R.id.ivSa).isSelected()));
        assertEquals(app.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());
        click(R.id.rlSa);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals("dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity",
                confirm.getComponent().getClassName());
        shadowOf(a).receiveResult(confirm, 1456, new Intent().putExtra("STATUS", "OK"));
        assertFalse(bre.exists() || ame.exists());
        assertFalse(v(R.id.ivSa).isSelected());
    }

    @Test
    public void pronunciationCheckScoresTheRecognizedWord() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "recognizer";
        service.serviceInfo.name = "Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        open("apple");
        click(R.id.rlVoice);
        assertEquals("apple", ((TextView) popup(R.id.tvPronuciationWord)).getText().toString());
        String[][] cases = {{"apple", "Excellent!", "5"}, {"appxx", "Good!", "3"}, {"zzzzz", "Not good!", "0"}};
        for (String[] c : cases) {
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(c[0])));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            assertEquals(c[1], ((TextView) popup(R.id.tvPronuAlert2)).getText().toString());
            int stars = 0;
            for (int id : new int[]{R.id.ivLikeTo, R.id.ivLikeTo2, R.id.ivLikeTo3, R.id.ivLikeTo4, R.id.ivLikeTo5}) {
                stars += popup(id).isSelected() ? 1 : 0;
            }
            assertEquals(Integer.parseInt(c[2]), stars);
            popup(R.id.rlVoiceError).performClick();
        }
    }

    @Test
    public void recordReplaySaveWithNameOrDiscard() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("apple");
        click(R.id.ivMore);
        assertEquals(View.VISIBLE, v(R.id.rlRecord).getVisibility());
        click(R.id.ivRecordPlay);
        seconds(2);
        assertEquals("00:02", text(R.id.tvRecordTime));
        click(R.id.ivRecordPlay);
        String path = query("SELECT path FROM record WHERE status = 0");
        new File(path).createNewFile();
        playable(path);
        click(R.id.ivRecordReplay);
        seconds(1);
        assertEquals("00:01", text(R.id.tvRecordReplay));
        String[] names = {"my voice", ""};
        for (String name : names) {
            click(R.id.tvRecordSave);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.etRecordName)).setText(name);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
        assertEquals("my voice 1", query("SELECT name || ' ' || status FROM record"));
        assertTrue(new File(new File(path).getParent(), "my voice.m4a").exists());
        // A new recording closed without saving is discarded.
        click(R.id.ivMore);
        click(R.id.ivRecordPlay);
        click(R.id.ivRecordPlay);
        File unsaved = new File(query("SELECT path FROM record WHERE status = 0"));
        unsaved.createNewFile();
        click(R.id.rlRecord);
        assertEquals("0", query("SELECT COUNT(*) FROM record WHERE status = 0"));
        assertFalse(unsaved.exists());
    }
}
