/*
 * Drives MainActivity under Robolectric from a fresh start on the bundled database and the stub
 * server. The tests cover search as you type in each search type, recent words, shared text and
 * voice input, the home page, the dictionary switch, the update offer, back handling and the
 * drawer. start() replaces the activity field and runs the due main-looper messages, and the view,
 * text, list and row helpers all read from that current screen. Started screens are checked
 * through the intents queued on the shadow activity, and stored state through AppPreferences and
 * the database the app itself opens.
 */
package dictionary.english.freeapptck_premium.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.os.*;
import android.speech.*;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.adapter.*;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck_premium.translate.TranslateActivity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * The main screen's jobs, each from the app's start on the bundled database and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context ctx;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    private void start(Intent intent) {
        // A null intent leaves Robolectric to supply a default one, as for a plain launch.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the messages already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end (nothing is drawn here to scroll it). */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 20 ms give 1.2 s of clock. Calling computeScroll after each step advances
        // the drawer's slide, which no drawing pass drives here.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private void shown(int id, boolean shown) {
        // A hidden view must be GONE, not just INVISIBLE.
        assertEquals(shown ? View.VISIBLE : View.GONE, view(id).getVisibility());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void type(String text) {
        ((EditText) view(R.id.etValueSearch)).setText(text);
        // Changing the text runs the search straight away; idling then delivers any posted
        // results.
        idle();
    }

    private RecyclerView.Adapter<?> list() {
        return ((RecyclerView) view(R.id.recyclerList)).getAdapter();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView parent, int i) {
        // Binds a detached holder for position i, so clicks on the row reach the adapter's
        // listeners.
        RecyclerView.Adapter adapter = parent.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String firstWord(Bundle bundle) {
        return ((Word) ((ArrayList<?>) bundle.getSerializable("objects")).get(0)).getWord();
    }

    private Set<String> column(String sql) {
        Set<String> values = new HashSet<>();
        // Reads through the app's own helper; the set drops duplicates and ignores order.
        Cursor c = DatabaseHelper.getInstance(ctx, null).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    @Test
    public void startShowsDrawerSearchBoxTypeLabelAndTopWordsFromBundledTable() {
        // The stored search type decides the label shown at start.
        AppPreferences.setSearchType(ctx, "culture");
        start(null);
        assertEquals("Culture", text(R.id.tvTypeSearch));
        assertEquals("Top words", text(R.id.tvTitleWord));
        assertEquals("", text(R.id.etValueSearch));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).isAdded());
        SearchWordAdapter adapter = (SearchWordAdapter) list();
        // The start list holds 40 top words, and each one is checked against the bundled word
        // table.
        assertEquals(40, adapter.getItemCount());
        Set<String> words = column("SELECT word FROM word");
        for (Word w : adapter.mFilteredList) {
            assertTrue(words.contains(w.getWord()));
        }
    }

    @Test
    public void searchAsYouTypeStartAndContainModesNoResultAndClear() {
        start(null);
        // Input containing an apostrophe still yields one row: apple, with its type, phonetics and
        // audio button.
        type("ap'p");
        assertEquals("Results", text(R.id.tvTitleWord));
        assertEquals(1, list().getItemCount());
        View apple = row(view(R.id.recyclerList), 0);
        assertEquals("noun", ((TextView) apple.findViewById(R.id.tvType)).getText().toString());
        assertEquals("/ˈæp.əl/", ((TextView) apple.findViewById(R.id.tvPhienam)).getText().toString());
        assertEquals(View.VISIBLE, apple.findViewById(R.id.rlPhatAm).getVisibility());
        // Liking a row selects its star and stores word_id 1, and a freshly bound row shows the
        // same state.
        apple.findViewById(R.id.rlLike).performClick();
        assertTrue(apple.findViewById(R.id.ivLike).isSelected());
        assertTrue(row(view(R.id.recyclerList), 0).findViewById(R.id.ivLike).isSelected());
        assertEquals(Set.of("1"), column("SELECT word_id FROM favourite_es"));

        // This button switches matching to "contain" mode, so every result must contain the typed
        // text somewhere.
        view(R.id.rlBoxTypeType2).performClick();
        assertEquals("contain", AppPreferences.getTypeStatus(ctx));
        type("ai");
        for (Word w : ((SearchWordAdapter) list()).mFilteredList) {
            assertTrue(w.getWord().contains("ai"));
        }
        assertTrue(((SearchWordAdapter) list()).getItemCount() >= 2);

        // A query with no match shows the notification text instead of a list.
        type("zzqx");
        shown(R.id.tvNotification, true);
        assertEquals("No results", text(R.id.tvNotification));

        // The home type is set first, so clearing the box shows the guide panel along with the top
        // words.
        AppPreferences.setHomeType(ctx, "guide");
        view(R.id.ivCloseEditSearch).performClick();
        idle();
        assertEquals("", text(R.id.etValueSearch));
        assertEquals("Top words", text(R.id.tvTitleWord));
        assertEquals(40, list().getItemCount());
        shown(R.id.rlGuide, true);
    }

    @Test
    public void searchTypesUseTheirOwnListsAndDetailScreens() {
        start(null);
        // Each row gives the popup entry to pick, its label, a query, the adapter class the query
        // must produce, the detail screen a result opens, and the extra key its Bundle goes under.
        Object[][] types = {
                {R.id.tvCollocationsS, "Collocations", "rain", CollocationListAdapter.class, CollocationsDetailActivity.class, "COLLOCATIONS"},
                {R.id.tvCultureS, "Culture", "big", CultureListAdapter.class, CultureDetailActivity.class, "CULTURE"},
                {R.id.tvThesaurusS, "Thesaurus", "hap", ThesaurusListAdapter.class, ThesaurusDetailActivity.class, "THESAURUS"},
                {R.id.tvDictionaryS, "Dictionary", "cat", SearchWordAdapter.class, WordDetailActivity.class, "WORD"}};
        for (Object[] t : types) {
            type("");
            view(R.id.tvTypeSearch).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.findViewById((Integer) t[0]).performClick();
            assertEquals(t[1], text(R.id.tvTypeSearch));
            type((String) t[2]);
            assertEquals(t[3], list().getClass());
            row(view(R.id.recyclerList), 0).performClick();
            Intent intent = next();
            assertOpens((Class<?>) t[4], intent);
            Bundle bundle = intent.getBundleExtra((String) t[5]);
            // The opened result is at index 0 of a non-empty list.
            assertEquals(0, bundle.getInt("index"));
            assertTrue(((ArrayList<?>) bundle.getSerializable("objects")).size() > 0);
        }
        // The arrow popup stores the type too and marks the chosen row.
        view(R.id.ivFilter).performClick();
        View arrow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        arrow.findViewById(R.id.rlBoxTypeThesaurus).performClick();
        assertEquals("thesaurus", AppPreferences.getSearchType(ctx));
        assertTrue(arrow.findViewById(R.id.ivBoxTypeThesaurus).isSelected());
        assertFalse(arrow.findViewById(R.id.ivBoxTypeDictionary).isSelected());
    }

    @Test
    public void openingResultRecordsRecentWordShownInDropdown() {
        start(null);
        // "water" is opened twice and kept once, so three openings give two recent entries.
        for (String word : new String[]{"water", "milk", "water"}) {
            type(word);
            row(view(R.id.recyclerList), 0).performClick();
            assertOpens(WordDetailActivity.class, next());
        }
        view(R.id.ivCloseEditSearch).performClick();
        view(R.id.etValueSearch).performClick();
        shown(R.id.rlBoxRecent, true);
        assertEquals(2, ((RecyclerView) view(R.id.recyclerListRecent)).getAdapter().getItemCount());
        // The next start lists them from the database, newest first.
        start(null);
        view(R.id.etValueSearch).performClick();
        RecyclerView recent = view(R.id.recyclerListRecent);
        assertEquals(2, recent.getAdapter().getItemCount());
        row(recent, 0).performClick();
        // "water", the word opened last, is at the top.
        assertEquals("water", firstWord(next().getBundleExtra("WORD")));
    }

    @Test
    public void sharedTextIsSearchedLowerCased() {
        // Text shared into the app goes into the box lower-cased and is searched straight away.
        start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "BREAD"));
        assertEquals("bread", text(R.id.etValueSearch));
        assertEquals("bread", ((SearchWordAdapter) list()).mFilteredList.get(0).getWord());
    }

    @Test
    public void voiceSearchFillsBoxAndErrorHidesOverlay() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "voice.example";
        info.serviceInfo.name = "voice.example.Recognizer";
        // A recognizer service must resolve for voice input to be offered; the package and class
        // name give it a component.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
        start(null);

        view(R.id.ivVoice).performClick();
        shown(R.id.rlVoice, true);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("milk", "mill")));
        // The first of several results fills the box and is searched, and the overlay closes.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
        assertEquals("milk", text(R.id.etValueSearch));
        assertEquals("milk", ((SearchWordAdapter) list()).mFilteredList.get(0).getWord());
        shown(R.id.rlVoice, false);

        view(R.id.ivVoice).performClick();
        // A recognition error closes the overlay too.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle();
        shown(R.id.rlVoice, false);
    }

    @Test
    public void homeWordOfTheDayDaysLinksAndGuide() {
        start(null);
        // Two seconds of clock let the delayed home work run; the page itself loads over the
        // network and is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView web = view(R.id.webviewHome);
        View progress = view(R.id.progressBarHome);
        assertTrue(TestSupport.waitFor(() -> progress.getVisibility() == View.GONE));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        assertEquals(format.format(day.getTime()), text(R.id.tvDateHome));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Word of the day"));
        // On today's date the next-day arrow is disabled.
        assertFalse(view(R.id.ivNextHome).isEnabled());

        // Going back one day enables the next arrow and loads that date's page.
        view(R.id.ivPrevHome).performClick();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(format.format(day.getTime()), text(R.id.tvDateHome));
        assertTrue(view(R.id.ivNextHome).isEnabled());
        String yesterday = format.format(day.getTime());
        assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains(yesterday)));

        // Home page links are handled by their path: a dictionary link opens that word, a topic
        // link opens the detail screen in topic mode, and the topic tab opens TopicActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/dictionary/apple");
        assertEquals("apple", firstWord(next().getBundleExtra("WORD")));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/topic/food");
        Intent topic = next();
        assertOpens(WordDetailActivity.class, topic);
        assertEquals("topic", topic.getBundleExtra("WORD").getString("type"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/tab-topic/");
        assertOpens(TopicActivity.class, next());

        // These two buttons store the home type and show either the word-of-the-day page or the
        // guide, which has two items.
        view(R.id.rlBoxTypeType3).performClick();
        shown(R.id.rlHome, true);
        assertEquals("wordday", AppPreferences.getHomeType(ctx));
        view(R.id.rlBoxTypeType4).performClick();
        shown(R.id.rlHome, false);
        shown(R.id.rlGuide, true);
        assertEquals("guide", AppPreferences.getHomeType(ctx));
        assertEquals(2, ((RecyclerView) view(R.id.recyclerGuide)).getAdapter().getItemCount());
    }

    @Test
    public void dictionarySwitchStoresRelabelsAndLoadsItsWordList() {
        start(null);
        // The switch panel opens; the chosen dictionary is stored, labels the button, and the
        // panel hides.
        view(R.id.rlSwitchLang).performClick();
        shown(R.id.rlThayDoiNN, true);
        view(R.id.tvSpanishEnglish).performClick();
        assertEquals("thai-english", AppPreferences.getLanguage(ctx));
        assertEquals(ctx.getString(R.string.dict_2), text(R.id.tvSwitchLang));
        shown(R.id.rlThayDoiNN, false);
        // A new install has opened no word yet: then the list holds the words opened under it.
        shown(R.id.tvNotification, true);
        // Opening one word under this dictionary means switching to it again lists exactly that
        // word.
        type("แมว");
        row(view(R.id.recyclerList), 0).performClick();
        view(R.id.rlSwitchLang).performClick();
        view(R.id.tvSpanishEnglish).performClick();
        assertEquals(1, list().getItemCount());

        view(R.id.rlSwitchLang).performClick();
        view(R.id.tvEnglishSpanish).performClick();
        // Switching back restores the first dictionary's label, and the notification shows again.
        assertEquals("english-longman", AppPreferences.getLanguage(ctx));
        assertEquals(ctx.getString(R.string.dict_1), text(R.id.tvSwitchLang));
        shown(R.id.tvNotification, true);
    }

    @Test
    public void updateOfferOpensConfirmAndOkOpensStorePage() {
        // Lowers the installed version name, so the check against the server offers an update.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
        start(null);
        Intent[] confirm = new Intent[1];
        // The check answers over the network, so started intents are polled until the confirm
        // screen appears.
        assertTrue(TestSupport.waitFor(() -> (confirm[0] = next()) != null));
        assertOpens(ConfirmNotification2Activity.class, confirm[0]);
        assertEquals(ctx.getString(R.string.update_version), confirm[0].getStringExtra("DESCRIPTION"));
        // The offer sets the "tructuyen" flag in the "PTTT" preferences to false.
        assertFalse(ctx.getSharedPreferences("PTTT", 0).getBoolean("tructuyen", true));

        // The confirm screen runs as a separate activity: OK sets result 1456 with STATUS "OK",
        // and that result is then handed back to the main screen by hand.
        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm[0]).setup().get();
        popup.findViewById(R.id.tvOk).performClick();
        ShadowActivity shadowPopup = shadowOf(popup);
        assertEquals(1456, shadowPopup.getResultCode());
        assertEquals("OK", shadowPopup.getResultIntent().getStringExtra("STATUS"));
        shadowOf(activity).receiveResult(confirm[0], shadowPopup.getResultCode(), shadowPopup.getResultIntent());
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a view intent that names the app's package id.
        assertTrue(store.getDataString().contains("id=dictionary.english.freeapptck_premium"));
    }

    @Test
    public void backClosesDrawerThenAsksThenLeaves() {
        start(null);
        DrawerLayout drawer = view(R.id.drawer_layout);
        view(R.id.ivMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // While the drawer is open, back only closes it.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // The first back press with the drawer closed only shows the exit toast.
        activity.onBackPressed();
        assertEquals(ctx.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Three seconds later that first press no longer counts, so two more presses are needed
        // before the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        start(null);
        DrawerLayout drawer = view(R.id.drawer_layout);
        View menu = activity.findViewById(R.id.fragment_navigation_drawer);
        // The drawer opens without animation, so only its closing needs settling.
        drawer.openDrawer(Gravity.START, false);
        menu.findViewById(R.id.rlHome).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        menu.findViewById(R.id.rlSetting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertOpens(SettingActivity.class, settings.intent);
        // The low 16 bits hold the code as passed; the support library may pack a fragment index
        // into the upper bits.
        assertEquals(4567, settings.requestCode & 0xffff);
        Object[][] rows = {{R.id.rlFavourite, FavouriteWordTabActivity.class}, {R.id.rlHistory, HistorySearchWordActivity.class},
                {R.id.rlRecord, RecordActivity.class}, {R.id.rlTranslate, TranslateActivity.class},
                {R.id.rlTopic, TopicActivity.class}, {R.id.rlPronunciation, PronunciationActivity.class},
                {R.id.ivHelp, PronunciationActivity.class}, {R.id.rlTest, QuizzesEnglishActivity.class},
                {R.id.rlMyVocabulary, MyVocabularyActivity.class}, {R.id.rlTopwordS, TopWordsActivity.class, "S"},
                {R.id.rlTopwordW, TopWordsActivity.class, "W"}};
        for (Object[] r : rows) {
            menu.findViewById((Integer) r[0]).performClick();
            Intent intent = next();
            assertOpens((Class<?>) r[1], intent);
            // Only the top-word rows add a TYPE extra, "S" or "W"; the other rows add none.
            assertEquals(r.length > 2 ? r[2] : null, intent.getStringExtra("TYPE"));
        }
        // The rating and website rows open view intents.
        for (int id : new int[]{R.id.rlRating, R.id.rlAboutWebsite}) {
            menu.findViewById(id).performClick();
            assertEquals(Intent.ACTION_VIEW, next().getAction());
        }
        // These four rows are hidden.
        for (int id : new int[]{R.id.rlUsApp, R.id.rlPremium, R.id.rlLongmanStore, R.id.rlDictionaryUs}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
    }
}
