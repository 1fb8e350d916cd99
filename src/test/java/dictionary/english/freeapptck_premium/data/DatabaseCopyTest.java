/*
 * Checks DatabaseHelper's first-start copy of the bundled database through its listener calls. The
 * first construction reports start, progress and finish, and leaves a usable database. A second
 * construction over the existing file reports only finish and keeps the user's rows. A copy whose
 * writes all fail returns false and leaves no partly written file behind.
 */
package dictionary.english.freeapptck_premium.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First start: the bundled database is copied over the new file, once.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseCopyTest {

    /**
     * Builds a helper that records its listener calls as strings in events; the copy check runs
     * during construction, so events is already filled when this returns.
     */
    private static DatabaseHelper open(Context context, final List<String> events) {
        return new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
                events.add("startcopy");
            }

            @Override
            public void copying(int percent) {
                // Collapses a run of progress calls into one "copying" entry. It reads the last
                // entry, so a progress call arriving before any other event would throw on the
                // empty list.
                if (!events.get(events.size() - 1).equals("copying")) {
                    events.add("copying");
                }
            }

            @Override
            public void finished() {
                events.add("finished");
            }
        });
    }

    @Test
    public void firstStartCopiesBundledDatabaseAndSecondStartDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> first = new ArrayList<>();
        DatabaseHelper helper = open(context, first);
        // On a fresh install the order is one start, any number of progress calls, then one
        // finish.
        assertEquals(List.of("startcopy", "copying", "finished"), first);

        // The copied file holds the bundled words and the user tables.
        Cursor words = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM word", null);
        words.moveToFirst();
        assertTrue(words.getInt(0) > 0);
        words.close();
        // Storing a favourite shows the copied file is writable and has the user tables.
        assertTrue(helper.addFavouriteES(1) > 0);

        List<String> second = new ArrayList<>();
        DatabaseHelper again = open(context, second);
        // There is no start and no progress now, because the file already exists.
        assertEquals(List.of("finished"), second);
        // The second start kept the user's row instead of copying over it.
        Cursor favourites = again.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM favourite_es", null);
        favourites.moveToFirst();
        assertEquals(1, favourites.getInt(0));
        favourites.close();
    }

    @Test
    public void copyOnAFullDiskEndsAndLeavesNoPartialFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        DatabaseHelper helper = open(context, events);
        // The database file is a link to /dev/full, where every write fails as on a full disk.
        File dir = new File(context.getCacheDir(), "db");
        dir.mkdirs();
        File file = new File(dir, "longman.sqlite");
        // /dev/full fails every write for lack of space, so this test needs a system that has that
        // device and allows symbolic links.
        Files.createSymbolicLink(file.toPath(), new File("/dev/full").toPath());
        // Points the static location at the linked directory, so copyDatabase writes through the
        // link.
        DatabaseHelper.DBLOCATION = dir.getPath() + "/";
        // Drops the events from the first open, so only the failing copy is checked.
        events.clear();
        assertFalse(helper.copyDatabase(context));
        assertEquals(List.of("startcopy", "copying", "finished"), events);
        // NOFOLLOW_LINKS tests the link itself; following the link would always find /dev/full.
        assertFalse(Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS));
    }
}
