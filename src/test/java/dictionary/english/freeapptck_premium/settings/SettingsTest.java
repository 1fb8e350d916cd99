/*
 * Robolectric tests for the settings screen and what it opens: theme colours, dictionary choice,
 * switches, clearing favourites and history, help and outside links, and downloading an offline
 * data set along with its failure paths. Most tests reach SettingActivity the way a user does, by
 * starting MainActivity and clicking the drawer row, and each next screen is built from the intent
 * that the click started. Results between screens are passed by hand: the test captures the intent
 * started for a result, runs the child screen, and feeds its result code and intent back through
 * receiveResult. Downloads are scheduled through AlarmManager, so each download test fires the
 * next alarm's PendingIntent itself, and the failure tests point the static downloadUrl at local
 * sockets that misbehave.
 */
package dictionary.english.freeapptck_premium.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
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
import dictionary.english.freeapptck_premium.view.*;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context ctx;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** The app's start, then a drawer row: the screen that row opens. */
    static <T extends Activity> T openFromDrawer(Class<T> screen, int rowId) {
        // Checks that the click started exactly the requested class before building it, so a
        // drawer row wired to another screen fails here.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * With a null intent, Robolectric builds a default intent for the class.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private static SettingActivity openSettings() {
        return openFromDrawer(SettingActivity.class, R.id.rlSetting);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the top bar's background is a plain ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private static int barColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.rlTopBar).getBackground()).getColor();
    }

    @Test
    public void themeSwatchesAndColorGridRecolourAndPersist() {
        SettingActivity settings = openSettings();
        // Blue is the selected swatch while no other colour is stored.
        assertTrue(settings.findViewById(R.id.tvBlue).isSelected());
        int[] swatches = {R.id.tvGreen, R.id.tvRed, R.id.tvBlue};
        String[] colours = {"#03AE9E", "#B80E1D", "#025197"};
        // Each swatch click must store its hex string, recolour the bar at once, and leave only
        // that swatch selected.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(swatches[i]).performClick();
            assertEquals(colours[i], AppPreferences.getThemeColor(ctx));
            assertEquals(Color.parseColor(colours[i]), barColor(settings));
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, settings.findViewById(swatches[j]).isSelected());
            }
        }

        settings.findViewById(R.id.rlColor).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        ColorActivity colors = start(ColorActivity.class, forResult.intent);
        GridView grid = colors.findViewById(R.id.gridview);
        // The item view comes from the adapter because the grid is never laid out; position 3 must
        // return #5499C7 with the colour result code.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals(SettingActivity.RESULT_CODE_COLOR, shadowOf(colors).getResultCode());
        Intent result = shadowOf(colors).getResultIntent();
        assertEquals("#5499C7", result.getStringExtra("COLOR"));

        // Feeds the grid screen's result back to settings as the framework would on return;
        // afterwards the stored colour is the grid's and no swatch is selected.
        shadowOf(settings).receiveResult(forResult.intent, SettingActivity.RESULT_CODE_COLOR, result);
        assertEquals("#5499C7", AppPreferences.getThemeColor(ctx));
        assertFalse(settings.findViewById(R.id.tvBlue).isSelected());
        // Other screens open in the stored colour.
        Activity other = start(DownloadDataActivity.class, null);
        assertEquals(Color.parseColor("#5499C7"), barColor(other));
    }

    @Test
    public void dictionaryRowStoresChoiceAndRelabels() {
        SettingActivity settings = openSettings();
        View popup = settings.findViewById(R.id.rlPopupDict);
        settings.findViewById(R.id.rlDictionary).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        settings.findViewById(R.id.rlDict2).performClick();
        // The second row stores thai-english, relabels the row with dict_22 and closes the popup.
        assertEquals("thai-english", AppPreferences.getLanguage(ctx));
        assertEquals(settings.getString(R.string.dict_22), text(settings, R.id.tvDictionary));
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void switchesStoreTabTypeAndWordOfTheDayTopic() {
        // The topic name is read from resources, so the test follows whatever string the app
        // subscribes with.
        String topic = ctx.getString(R.string.default_notification_word_day);
        SettingActivity settings = openSettings();
        Switch notifications = settings.findViewById(R.id.SwitchNotifications);
        // Notifications are on by default, so the topic is already subscribed by the time settings
        // opens.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        settings.findViewById(R.id.SwitchTab).performClick();
        assertFalse(AppPreferences.getTabType(ctx));

        // Turning the switch off must store false and drop the subscription; turning it back on
        // must restore both.
        notifications.performClick();
        assertFalse(AppPreferences.isNotificationsEnabled(ctx));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
        notifications.performClick();
        assertTrue(AppPreferences.isNotificationsEnabled(ctx));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic));
    }

    /**
     * The table name is joined into the SQL, so only the fixed names from the test are passed in.
     */
    private static int count(DatabaseHelper repo, String table) {
        android.database.Cursor c = repo.getReadableDatabase().rawQuery("SELECT count(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void clearFavouritesAndHistoryOnlyAfterConfirm() {
        // Under Thai-English too, word favourites are kept in favourite_es.
        AppPreferences.setLanguage(ctx, "thai-english");
        SettingActivity settings = openSettings();
        DatabaseHelper repo = new Interator(ctx).repo;
        // One favourite and one recent row make sure both tables hold data before they are
        // cleared.
        repo.addFavouriteES(1);
        repo.addRecentSE(101);

        int[] rows = {R.id.rlClearFavourite, R.id.rlClearHistory};
        String[] tables = {"favourite_es", "recent_se"};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(rows[i]).performClick();
            ShadowActivity.IntentForResult confirm = shadowOf(settings).getNextStartedActivityForResult();
            // The confirm popup's intent carries the label for its OK button.
            assertEquals("Remove", confirm.intent.getStringExtra("BTN_OK"));

            // Closing the popup returns no result: nothing is cleared.
            shadowOf(settings).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
            assertTrue(count(repo, tables[i]) > 0);

            // The popup is built from the captured intent, so it shows the same button label the
            // settings screen asked for.
            Activity popup = start(ConfirmNotification2Activity.class, confirm.intent);
            popup.findViewById(R.id.tvOk).performClick();
            // Passes on the popup's own result code and intent, so the clearing depends on what
            // the OK click returned.
            shadowOf(settings).receiveResult(confirm.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            assertEquals(0, count(repo, tables[i]));
            assertEquals("Success", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rulesPageAndOutsideLinks() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlRules).performClick();
        // The rules screen is built from the intent the row click started.
        RulesActivity rules = start(RulesActivity.class, shadowOf(settings).getNextStartedActivity());
        WebView web = rules.findViewById(R.id.webview);
        assertEquals("file:///android_asset/help/help.html", shadowOf(web).getLastLoadedUrl());

        settings.findViewById(R.id.rlTellFiends).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        // Sharing goes through a chooser, so the started intent wraps the SEND intent in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        int[] links = {R.id.btnRateOk, R.id.rlFanpage, R.id.rlAboutWebsite};
        // Rate, fan page and website rows must each start a VIEW intent with an http or https
        // address.
        for (int id : links) {
            settings.findViewById(id).performClick();
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getData().getScheme().startsWith("http"));
        }
        // The row for disabling ads stays hidden on this screen.
        assertEquals(View.GONE, settings.findViewById(R.id.rlDisableAdsView).getVisibility());
    }

    @Test
    public void downloadCultureSetEndToEnd() throws Exception {
        // Reads the first record of the stub server's culture file straight from disk, so the
        // expected id and context match what the download will install.
        JSONObject served = new JSONArray(new String(Files.readAllBytes(
                new File("stubs/server/data/sets/culture/culture_1.txt").toPath()), StandardCharsets.UTF_8)).getJSONObject(0);
        final int id = Integer.parseInt(served.getString("id"));

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.rlDownload).performClick();
        ActivityController<DownloadDataActivity> listCtl = Robolectric.buildActivity(DownloadDataActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        DownloadDataActivity list = listCtl.get();
        // Before any download the culture row shows its not-yet-downloaded label.
        assertEquals("Content!", text(list, R.id.tvCultureN));

        list.findViewById(R.id.rlCulture).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("culture", detailIntent.getStringExtra("TYPE"));
        // Write permission is granted before the detail screen opens, so the download click brings
        // up no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadDataDetailActivity detail = start(DownloadDataDetailActivity.class, detailIntent);
        assertTrue(DownloadDataDetailActivity.downloadUrl.startsWith("https://"));
        detail.findViewById(R.id.rlSubDownload).performClick();
        // The download starts when its alarm fires.
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Robolectric does not fire alarms by itself; sending the scheduled PendingIntent is what
        // starts the download.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        assertTrue(TestSupport.waitFor(() -> AppPreferences.isOfflineDataAvailable(ctx, "culture")));

        // The entry now reads from the database, with no server call.
        CultureEntry entry = new CultureEntry();
        entry.setId(id);
        // The entry is read right after this call, so the database path must fill it in place
        // before returning; the empty callbacks are not needed.
        new CultureDetailInterator(ctx).WordDetail(entry, new LoadCallBackListenerOut<CultureEntry>() {
            public void onSuccess(CultureEntry e) {
            }

            public void onErrorNoNetwork(CultureEntry e) {
            }
        });
        assertEquals(served.getString("context"), entry.getContext());

        // Pausing and resuming the list makes it read the set's state again, so its label changes
        // to the done state.
        listCtl.pause().resume();
        assertEquals("Success!", text(list, R.id.tvCultureN));
        list.findViewById(R.id.rlCulture).performClick(); // a done set only toasts
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the culture detail screen directly; storage true grants write permission first, while
     * false leaves it ungranted.
     */
    private DownloadDataDetailActivity cultureDetail(boolean storage) {
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return start(DownloadDataDetailActivity.class,
                new Intent(ctx, DownloadDataDetailActivity.class).putExtra("TYPE", "culture"));
    }

    private AlarmManager alarms() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void deniedStoragePermissionStartsNoDownload() {
        DownloadDataDetailActivity detail = cultureDetail(false);
        detail.findViewById(R.id.rlSubDownload).performClick();
        // Delivers a denial the way the system would after the request; no download alarm may then
        // be scheduled.
        detail.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());
        // The explanation shown after a denial, dismissed.
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        detail = cultureDetail(false);
        detail.findViewById(R.id.rlSubDownload).performClick();
        // Cancelling the rationale dialog and then idling the main looper lets the cancel handling
        // run before the close button is pressed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downloadCutShortIsRetriedNotUnzipped() throws Exception {
        // A one-connection server on a free loopback port, closed by try-with-resources when the
        // test ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Announces 1000 bytes, sends 2, then the connection drops.
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // Reads and discards the request before answering.
                    s.getInputStream().read(new byte[1024]);
                    // The headers promise 1000 bytes but only two follow, and closing the socket
                    // cuts the transfer short.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nPK".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            DownloadDataDetailActivity detail = cultureDetail(true);
            // downloadUrl is static, so setting it after the screen opens still redirects this
            // screen's download.
            DownloadDataDetailActivity.downloadUrl = "http://127.0.0.1:" + server.getLocalPort() + "/culture.zip";
            detail.findViewById(R.id.rlSubDownload).performClick();
            shadowOf(alarms()).getNextScheduledAlarm().operation.send();
            // getNextScheduledAlarm removed the first alarm, so a new one means the short download
            // was rescheduled and not treated as finished.
            assertTrue(TestSupport.waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null));
            assertTrue(text(detail, R.id.tvDictionaryN).startsWith("Downloading"));
        }
    }

    @Test
    public void downloadRefusedLeavesTheScreenFree() throws Exception {
        int port;
        // Binding a socket and closing it at once gives a local port with nothing listening, so
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        DownloadDataDetailActivity detail = cultureDetail(true);
        DownloadDataDetailActivity.downloadUrl = "http://127.0.0.1:" + port + "/culture.zip";
        detail.findViewById(R.id.rlSubDownload).performClick();
        shadowOf(alarms()).getNextScheduledAlarm().operation.send();
        // String.valueOf turns a missing toast into the text null, which fails startsWith and
        // keeps polling instead of throwing.
        assertTrue(TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error")));
        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unreadableDataFileLeavesTheSetNotInstalled() throws Exception {
        DownloadDataDetailActivity detail = cultureDetail(true);
        // One of the set's files is cut short and is not whole JSON.
        Files.write(new File(detail.getDataDirPath(), "culture_3.txt").toPath(),
                "[{\"id\": \"7\", \"context\": \"<p>Big".getBytes(StandardCharsets.UTF_8));
        // The damaged file is already in the screen's data folder before the download starts.
        detail.findViewById(R.id.rlSubDownload).performClick();
        shadowOf(alarms()).getNextScheduledAlarm().operation.send();
        assertTrue(TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Insert error")));
        // A failed insert must leave the set marked as not installed and keep the success label
        // off the screen.
        assertFalse(AppPreferences.isOfflineDataAvailable(ctx, "culture"));
        assertNotEquals("Success!", text(detail, R.id.tvDictionaryN));
        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());
    }
}
