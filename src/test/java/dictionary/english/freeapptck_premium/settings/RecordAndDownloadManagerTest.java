package dictionary.english.freeapptck_premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.DownloadManagerFragment;
import dictionary.english.freeapptck_premium.view.RecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecordAndDownloadManagerTest {

    private Context ctx;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    private static File file(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        return f;
    }

    private static int recordCount(DatabaseHelper repo) {
        android.database.Cursor c = repo.getReadableDatabase().rawQuery("SELECT count(*) FROM record", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void recordScreenListsRemovesAndShowsMoreApps() throws Exception {
        RecordActivity empty = SettingsTest.openFromDrawer(RecordActivity.class, R.id.rlRecord);
        TextView note = empty.findViewById(R.id.tvNotification);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("No result", note.getText().toString());

        empty.findViewById(R.id.ivMore).performClick();
        TestSupport.waitFor(() -> true);
        assertTrue(((DrawerLayout) empty.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        Fragment drawer = empty.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        final RecyclerView apps = drawer.getView().findViewById(R.id.rvMoreApp);
        assertTrue(TestSupport.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() > 0));

        DatabaseHelper repo = new Interator(ctx).repo;
        File first = file(ctx.getFilesDir(), "first.wav", 10);
        File second = file(ctx.getFilesDir(), "second.wav", 10);
        repo.AddRecord(new Record(0, "first", first.getPath(), "00:01", 1, "2024-01-01"));
        repo.AddRecord(new Record(0, "second", second.getPath(), "00:02", 1, "2024-01-02"));

        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        RecyclerView list = screen.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("second", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.findViewById(R.id.tvRemove).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, recordCount(repo));
        assertFalse(second.exists());
        assertTrue(first.exists());
    }

    private static int rows(Fragment tab) {
        return ((ListView) tab.getView().findViewById(R.id.lvItems)).getAdapter().getCount();
    }

    @Test
    public void downloadManagerTabsShareTheFilter() throws Exception {
        AppPreferences.setOfflineDataFlag(ctx, true, "culture");
        File dir = new File(Environment.getExternalStorageDirectory(), "lm.dict");
        file(dir, "saved.mp3", 100);
        file(dir, "broken.mp3", 0);
        file(dir, "culture_1.txt", 10);

        DownloadManagerFragment screen = Robolectric.buildActivity(DownloadManagerFragment.class).setup().get();
        TestSupport.waitFor(() -> true);
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Content", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Audio", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(5, rows(screen.contentFragment));
        assertEquals(2, rows(screen.audioFragment));

        int[] buttons = {R.id.radioButtonCompleted, R.id.radioButtonNotCompleted, R.id.radioButtonAll};
        int[][] expected = {{1, 1}, {4, 1}, {5, 2}};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(R.id.ivFilter).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(buttons[i]).performClick();
            popup.dismiss();
            assertEquals(expected[i][0], rows(screen.contentFragment));
            assertEquals(expected[i][1], rows(screen.audioFragment));
        }
    }
}
