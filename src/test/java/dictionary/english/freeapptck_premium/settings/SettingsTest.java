package dictionary.english.freeapptck_premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.model.CultureDetailInterator;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.ColorActivity;
import dictionary.english.freeapptck_premium.view.DownloadDataActivity;
import dictionary.english.freeapptck_premium.view.DownloadDataDetailActivity;
import dictionary.english.freeapptck_premium.view.MainActivity;
import dictionary.english.freeapptck_premium.view.RulesActivity;
import dictionary.english.freeapptck_premium.view.SettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context ctx;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The app's start, then a drawer row; returns the screen that row opens. */
    static <T extends Activity> T openFromDrawer(Class<T> screen, int rowId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        main.findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private SettingActivity openSettings() {
        return openFromDrawer(SettingActivity.class, R.id.rlSetting);
    }

    private static int barColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.rlTopBar).getBackground()).getColor();
    }

    @Test
    public void themeSwatchesAndColorGridRecolourAndPersist() {
        SettingActivity settings = openSettings();
        assertTrue(settings.findViewById(R.id.tvBlue).isSelected());

        settings.findViewById(R.id.tvGreen).performClick();
        assertEquals("#03AE9E", AppPreferences.getThemeColor(ctx));
        assertEquals(Color.parseColor("#03AE9E"), barColor(settings));
        assertTrue(settings.findViewById(R.id.tvGreen).isSelected());
        assertFalse(settings.findViewById(R.id.tvBlue).isSelected());

        settings.findViewById(R.id.tvRed).performClick();
        assertTrue(settings.findViewById(R.id.tvRed).isSelected());
        assertFalse(settings.findViewById(R.id.tvGreen).isSelected());

        settings.findViewById(R.id.rlColor).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingActivity.REQUEST_CODE_COLOR, forResult.requestCode);
        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class, forResult.intent).setup().get();
        GridView grid = colors.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertTrue(colors.isFinishing());
        assertEquals(SettingActivity.RESULT_CODE_COLOR, shadowOf(colors).getResultCode());
        Intent result = shadowOf(colors).getResultIntent();
        assertEquals("#5499C7", result.getStringExtra("COLOR"));

        shadowOf(settings).receiveResult(forResult.intent, SettingActivity.RESULT_CODE_COLOR, result);
        assertEquals("#5499C7", AppPreferences.getThemeColor(ctx));
        assertEquals(Color.parseColor("#5499C7"), barColor(settings));
        assertFalse(settings.findViewById(R.id.tvRed).isSelected());

        // Other screens open in the stored colour.
        Activity other = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        assertEquals(Color.parseColor("#5499C7"), barColor(other));
    }

    @Test
    public void dictionaryRowStoresChoiceAndRelabels() {
        SettingActivity settings = openSettings();
        View popup = settings.findViewById(R.id.rlPopupDict);
        TextView label = settings.findViewById(R.id.tvDictionary);
        assertEquals(settings.getString(R.string.dict_11), label.getText().toString());

        settings.findViewById(R.id.rlDictionary).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        settings.findViewById(R.id.rlDict2).performClick();
        assertEquals("thai-english", AppPreferences.getLanguage(ctx));
        assertEquals(settings.getString(R.string.dict_22), label.getText().toString());
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void switchesStoreTabTypeAndWordOfTheDayTopic() {
        String topic = ctx.getString(R.string.default_notification_word_day);
        SettingActivity settings = openSettings();
        Switch tabs = settings.findViewById(R.id.SwitchTab);
        Switch notifications = settings.findViewById(R.id.SwitchNotifications);
        assertTrue(notifications.isChecked());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));

        tabs.performClick();
        assertEquals(tabs.isChecked(), AppPreferences.getTabType(ctx));
        assertFalse(AppPreferences.getTabType(ctx));

        notifications.performClick();
        assertFalse(AppPreferences.isNotificationsEnabled(ctx));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        notifications.performClick();
        assertTrue(AppPreferences.isNotificationsEnabled(ctx));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
    }

    private static int count(DatabaseHelper repo, String table) {
        android.database.Cursor c = repo.getReadableDatabase().rawQuery("SELECT count(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void clearFavouritesAndHistoryOnlyAfterConfirm() {
        SettingActivity settings = openSettings();
        DatabaseHelper repo = new Interator(ctx).repo;
        repo.addFavouriteES(1);
        repo.addRecentES(1);

        int[] rows = {R.id.rlClearFavourite, R.id.rlClearHistory};
        String[] tables = {"favourite_es", "recent_es"};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult confirm = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(ConfirmNotification2Activity.class.getName(), confirm.intent.getComponent().getClassName());
            assertEquals("Remove", confirm.intent.getStringExtra("BTN_OK"));

            // Closing the popup returns no result: nothing is cleared.
            shadowOf(settings).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
            assertTrue(count(repo, tables[i]) > 0);

            ConfirmNotification2Activity popup =
                    Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm.intent).setup().get();
            popup.findViewById(R.id.tvOk).performClick();
            shadowOf(settings).receiveResult(confirm.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            assertEquals(0, count(repo, tables[i]));
            assertEquals("Success", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rulesPageAndOutsideLinks() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlRules).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, intent).setup().get();
        WebView web = rules.findViewById(R.id.webview);
        assertEquals("file:///android_asset/help/help.html", shadowOf(web).getLastLoadedUrl());
        rules.getAssets().open("help/help.html").close();

        settings.findViewById(R.id.rlTellFiends).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        int[] links = {R.id.btnRateOk, R.id.rlFanpage, R.id.rlAboutWebsite};
        for (int id : links) {
            settings.findViewById(id).performClick();
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getData().getScheme().startsWith("http"));
        }
        assertEquals(View.GONE, settings.findViewById(R.id.rlDisableAdsView).getVisibility());
    }

    @Test
    public void downloadCultureSetEndToEnd() throws Exception {
        JSONObject served = new JSONArray(new String(Files.readAllBytes(
                new File("stubs/server/data/sets/culture/culture_1.txt").toPath()), StandardCharsets.UTF_8)).getJSONObject(0);
        final int id = Integer.parseInt(served.getString("id"));

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlDownload).performClick();
        ActivityController<DownloadDataActivity> listCtl = Robolectric.buildActivity(DownloadDataActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        DownloadDataActivity list = listCtl.get();
        TextView state = list.findViewById(R.id.tvCultureN);
        assertEquals("Content!", state.getText().toString());

        list.findViewById(R.id.rlCulture).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("culture", detailIntent.getStringExtra("TYPE"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadDataDetailActivity detail = Robolectric.buildActivity(DownloadDataDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.rlSubDownload).performClick();
        // The download starts when its alarm fires.
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        assertTrue(TestSupport.waitFor(() -> AppPreferences.isOfflineDataAvailable(ctx, "culture")));
        TextView status = detail.findViewById(R.id.tvDictionaryN);
        assertEquals("Success!", status.getText().toString());

        // The entry now reads from the database, with no server call.
        final String[] content = {null};
        CultureEntry entry = new CultureEntry();
        entry.setId(id);
        new CultureDetailInterator(ctx).WordDetail(entry, new LoadCallBackListenerOut<CultureEntry>() {
            @Override
            public void onSuccess(CultureEntry e) {
                content[0] = e.getContext();
            }

            @Override
            public void onErrorNoNetwork(CultureEntry e) {
            }
        });
        assertEquals(served.getString("context"), content[0]);

        listCtl.pause().resume();
        assertEquals("Success!", state.getText().toString());
        list.findViewById(R.id.rlCulture).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
    }
}
