package dictionary.english.freeapptck_premium.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.adapter.CollocationListAdapter;
import dictionary.english.freeapptck_premium.adapter.CultureListAdapter;
import dictionary.english.freeapptck_premium.adapter.SearchWordAdapter;
import dictionary.english.freeapptck_premium.adapter.ThesaurusListAdapter;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.CollocationsDetailActivity;
import dictionary.english.freeapptck_premium.view.CultureDetailActivity;
import dictionary.english.freeapptck_premium.view.FavouriteWordTabActivity;
import dictionary.english.freeapptck_premium.view.MainActivity;
import dictionary.english.freeapptck_premium.view.SettingActivity;
import dictionary.english.freeapptck_premium.view.ThesaurusDetailActivity;
import dictionary.english.freeapptck_premium.view.TopWordsActivity;
import dictionary.english.freeapptck_premium.view.TopicActivity;
import dictionary.english.freeapptck_premium.view.WordDetailActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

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

    private MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void type(String text) {
        ((EditText) view(R.id.etValueSearch)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView.Adapter<?> list() {
        return ((RecyclerView) view(R.id.recyclerList)).getAdapter();
    }

    /** Binds row i of the adapter and returns its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView parent, int i) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Set<String> column(String sql) {
        Set<String> values = new HashSet<>();
        Cursor c = DatabaseHelper.getInstance(ctx, null).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    @Test
    public void startShowsDrawerSearchBoxTypeLabelAndTopWordsFromBundledTable() {
        AppPreferences.setSearchType(ctx, "culture");
        start(new Intent(ctx, MainActivity.class));
        assertEquals("Culture", text(R.id.tvTypeSearch));
        assertEquals("Top words", text(R.id.tvTitleWord));
        assertEquals("", text(R.id.etValueSearch));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).isAdded());
        SearchWordAdapter adapter = (SearchWordAdapter) list();
        assertEquals(40, adapter.getItemCount());
        Set<String> words = column("SELECT word FROM word");
        for (Word w : adapter.mFilteredList) {
            assertTrue(words.contains(w.getWord()));
        }
    }

    @Test
    public void searchAsYouTypeStartAndContainModesNoResultAndClear() {
        start(new Intent(ctx, MainActivity.class));
        type("ap'p");
        SearchWordAdapter adapter = (SearchWordAdapter) list();
        assertEquals("Results", text(R.id.tvTitleWord));
        assertEquals(1, adapter.getItemCount());
        View apple = row(view(R.id.recyclerList), 0);
        assertEquals("apple", ((TextView) apple.findViewById(R.id.tvWord)).getText().toString());
        assertEquals("noun", ((TextView) apple.findViewById(R.id.tvType)).getText().toString());
        assertEquals(View.VISIBLE, apple.findViewById(R.id.rlPhatAm).getVisibility());

        view(R.id.rlBoxTypeType2).performClick();
        assertEquals("contain", AppPreferences.getTypeStatus(ctx));
        type("ai");
        for (Word w : ((SearchWordAdapter) list()).mFilteredList) {
            assertTrue(w.getWord().contains("ai"));
        }
        assertTrue(((SearchWordAdapter) list()).getItemCount() >= 2);

        type("zzqx");
        assertEquals(View.VISIBLE, view(R.id.tvNotification).getVisibility());
        assertEquals("No results", text(R.id.tvNotification));

        AppPreferences.setHomeType(ctx, "guide");
        view(R.id.ivCloseEditSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.etValueSearch));
        assertEquals("Top words", text(R.id.tvTitleWord));
        assertEquals(40, list().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.rlGuide).getVisibility());
    }

    @Test
    public void searchTypesUseTheirOwnListsAndDetailScreens() {
        start(new Intent(ctx, MainActivity.class));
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
            assertEquals(((Class<?>) t[4]).getName(), intent.getComponent().getClassName());
            Bundle bundle = intent.getBundleExtra((String) t[5]);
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
        start(new Intent(ctx, MainActivity.class));
        type("water");
        row(view(R.id.recyclerList), 0).performClick();
        Intent detail = next();
        assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", column("SELECT word_id FROM recent_es ORDER BY id DESC LIMIT 1").iterator().next());

        view(R.id.ivCloseEditSearch).performClick();
        view(R.id.etValueSearch).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlBoxRecent).getVisibility());
        RecyclerView recent = view(R.id.recyclerListRecent);
        assertEquals(1, recent.getAdapter().getItemCount());
        row(recent, 0).performClick();
        Bundle bundle = next().getBundleExtra("WORD");
        assertEquals("water", ((Word) ((ArrayList<?>) bundle.getSerializable("objects")).get(0)).getWord());
    }

    @Test
    public void sharedTextIsSearchedLowerCased() {
        Intent send = new Intent(Intent.ACTION_SEND).setClass(ctx, MainActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "BREAD");
        start(send);
        assertEquals("bread", text(R.id.etValueSearch));
        assertEquals("bread", ((SearchWordAdapter) list()).mFilteredList.get(0).getWord());
    }

    @Test
    public void voiceSearchFillsBoxAndErrorHidesOverlay() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "voice.example";
        info.serviceInfo.name = "voice.example.Recognizer";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
        start(new Intent(ctx, MainActivity.class));

        view(R.id.ivVoice).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlVoice).getVisibility());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("milk", "mill")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("milk", text(R.id.etValueSearch));
        assertEquals("milk", ((SearchWordAdapter) list()).mFilteredList.get(0).getWord());
        assertEquals(View.GONE, view(R.id.rlVoice).getVisibility());

        view(R.id.ivVoice).performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.rlVoice).getVisibility());
    }

    @Test
    public void homeWordOfTheDayDaysLinksAndGuide() {
        start(new Intent(ctx, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView web = view(R.id.webviewHome);
        assertTrue(TestSupport.waitFor(() -> web.getVisibility() == View.VISIBLE));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertEquals(today, text(R.id.tvDateHome));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Word of the day"));
        assertFalse(view(R.id.ivNextHome).isEnabled());

        view(R.id.ivPrevHome).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), text(R.id.tvDateHome));
        assertTrue(view(R.id.ivNextHome).isEnabled());
        assertTrue(TestSupport.waitFor(() -> web.getVisibility() == View.VISIBLE));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/dictionary/apple");
        Bundle word = next().getBundleExtra("WORD");
        assertEquals("apple", ((Word) ((ArrayList<?>) word.getSerializable("objects")).get(0)).getWord());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/topic/food");
        Intent topic = next();
        assertEquals(WordDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("topic", topic.getBundleExtra("WORD").getString("type"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/tab-topic/");
        assertEquals(TopicActivity.class.getName(), next().getComponent().getClassName());

        view(R.id.rlBoxTypeType3).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlHome).getVisibility());
        assertEquals("wordday", AppPreferences.getHomeType(ctx));
        view(R.id.rlBoxTypeType4).performClick();
        assertEquals(View.GONE, view(R.id.rlHome).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlGuide).getVisibility());
        assertEquals("guide", AppPreferences.getHomeType(ctx));
        assertEquals(2, ((RecyclerView) view(R.id.recyclerGuide)).getAdapter().getItemCount());
    }

    @Test
    public void dictionarySwitchStoresRelabelsAndLoadsItsWordList() {
        start(new Intent(ctx, MainActivity.class));
        view(R.id.rlSwitchLang).performClick();
        assertEquals(View.VISIBLE, view(R.id.rlThayDoiNN).getVisibility());
        view(R.id.tvSpanishEnglish).performClick();
        assertEquals("thai-english", AppPreferences.getLanguage(ctx));
        assertEquals(ctx.getString(R.string.dict_2), text(R.id.tvSwitchLang));
        assertEquals(View.GONE, view(R.id.rlThayDoiNN).getVisibility());
        assertEquals(column("SELECT word_id FROM recent_se").size(), list().getItemCount());

        view(R.id.rlSwitchLang).performClick();
        view(R.id.tvEnglishSpanish).performClick();
        assertEquals("english-longman", AppPreferences.getLanguage(ctx));
        assertEquals(ctx.getString(R.string.dict_1), text(R.id.tvSwitchLang));
        assertEquals(View.VISIBLE, view(R.id.tvNotification).getVisibility());
    }

    @Test
    public void updateOfferOpensConfirmAndOkOpensStorePage() {
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
        start(new Intent(ctx, MainActivity.class));
        Intent[] confirm = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (confirm[0] = next()) != null));
        assertEquals(ConfirmNotification2Activity.class.getName(), confirm[0].getComponent().getClassName());
        assertEquals(ctx.getString(R.string.update_version), confirm[0].getStringExtra("DESCRIPTION"));
        assertFalse(ctx.getSharedPreferences("PTTT", 0).getBoolean("tructuyen", true));

        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm[0]).setup().get();
        popup.findViewById(R.id.tvOk).performClick();
        ShadowActivity shadowPopup = shadowOf(popup);
        assertEquals(1456, shadowPopup.getResultCode());
        assertEquals("OK", shadowPopup.getResultIntent().getStringExtra("STATUS"));
        shadowOf(activity).receiveResult(confirm[0], shadowPopup.getResultCode(), shadowPopup.getResultIntent());
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=dictionary.english.freeapptck_premium"));
    }

    @Test
    public void backClosesDrawerThenAsksThenLeaves() {
        start(new Intent(ctx, MainActivity.class));
        DrawerLayout drawer = view(R.id.drawer_layout);
        view(R.id.ivMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(ctx.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        start(new Intent(ctx, MainActivity.class));
        DrawerLayout drawer = view(R.id.drawer_layout);
        View menu = activity.findViewById(R.id.fragment_navigation_drawer);
        drawer.openDrawer(GravityCompat.START, false);
        menu.findViewById(R.id.rlHome).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        menu.findViewById(R.id.rlSetting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(4567, settings.requestCode & 0xffff);
        menu.findViewById(R.id.rlFavourite).performClick();
        assertEquals(FavouriteWordTabActivity.class.getName(), next().getComponent().getClassName());
        menu.findViewById(R.id.rlTopwordW).performClick();
        assertEquals("W", next().getStringExtra("TYPE"));
        menu.findViewById(R.id.rlRating).performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        for (int id : new int[]{R.id.rlUsApp, R.id.rlPremium, R.id.rlLongmanStore, R.id.rlDictionaryUs}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
    }
}
