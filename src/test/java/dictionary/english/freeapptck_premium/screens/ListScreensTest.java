/*
 * Drives the list screens on the bundled database: favourites, search history, topics, top words,
 * vocabulary groups and voice records. Each test seeds rows straight into the database through the
 * Interator's repo or DictionaryDatabase, then opens a screen and waits for the main looper to go
 * idle. It reads rows by binding view holders itself, and taps rows to capture the started
 * intent's Bundle. That Bundle's "objects" list and "index" say which entry the detail screen
 * would show. Popup menus and dialogs are driven through menu(), which also idles the looper
 * afterwards.
 */
package dictionary.english.freeapptck_premium.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.DictionaryDatabase;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.TopInterator;
import dictionary.english.freeapptck_premium.view.CultureDetailActivity;
import dictionary.english.freeapptck_premium.view.FavouriteWordTabActivity;
import dictionary.english.freeapptck_premium.view.HistorySearchWordActivity;
import dictionary.english.freeapptck_premium.view.MyVocabularyActivity;
import dictionary.english.freeapptck_premium.view.RecordActivity;
import dictionary.english.freeapptck_premium.view.TopWordsActivity;
import dictionary.english.freeapptck_premium.view.TopicActivity;
import dictionary.english.freeapptck_premium.view.WordDetailActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The favourites, history, topic, top words, vocabulary and record screens on the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own context reference
     * and Interator.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Interator db = new Interator(ctx);

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent is replaced by a plain intent for the screen, for screens that need no
        // extras.
        T activity = Robolectric.buildActivity(screen, intent == null ? new Intent(ctx, screen) : intent).setup().get();
        // Idling the main looper runs work the screen posted during setup, such as filling its
        // list, before any assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(RecyclerView list, int i) {
        // The holder is made for the item's own view type, so lists that mix row layouts still
        // bind correctly.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row i and returns the Bundle the started screen gets under key. */
    private static Bundle open(Activity a, RecyclerView list, int i, Class<?> screen, String key) {
        row(list, i).performClick();
        // Tapping a row only records the intent, which is then checked against the expected screen
        // before its Bundle is returned.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(key);
    }

    private static Object shown(Bundle bundle) {
        // The entry a detail screen opens on is the element of "objects" at "index"; for example,
        // index 1 picks the second entry of the list.
        return ((ArrayList<?>) bundle.getSerializable("objects")).get(bundle.getInt("index"));
    }

    @Test
    public void favouritesListEachKindNewestFirstAndUnlikingRemovesIt() {
        // Dictionary ids 1 and 2 are liked in that order; the list shows 2 rows with "water"
        // first, so the one liked last leads.
        db.repo.addFavouriteES(1);
        db.repo.addFavouriteES(2);
        db.repo.addFavouriteCollocations(1);
        db.repo.addFavouriteCulture(3);
        db.repo.addFavouriteThesaurus(2);
        ActivityController<FavouriteWordTabActivity> controller = Robolectric.buildActivity(FavouriteWordTabActivity.class).setup();
        FavouriteWordTabActivity a = controller.get();
        RecyclerView list = a.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        View water = row(list, 0);
        assertEquals("water", text(water, R.id.tvWord));
        // Unliking from the list row removes it at once, leaving only "apple", which then opens in
        // the word detail screen.
        water.findViewById(R.id.rlLike).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("apple", ((Word) shown(open(a, list, 0, WordDetailActivity.class, "WORD"))).getWord());

        String[] entries = {"decision", "Wimbledon", "happy"};
        // Tabs 1 to 3 each hold one seeded favourite: tab 1 shows entries[0], "decision", and tab
        // 3 shows entries[2], "happy".
        for (int tab = 1; tab < 4; tab++) {
            ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(tab).select();
            assertEquals(entries[tab - 1], text(row(list, 0), R.id.tvWord));
        }
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Bundle culture = open(a, list, 0, CultureDetailActivity.class, "CULTURE");
        // The list screen is paused and stopped as if the detail screen covered it, so its restart
        // below shows whether it reloads.
        controller.pause().stop();
        CultureDetailActivity detail = start(CultureDetailActivity.class, new Intent().putExtra("CULTURE", culture));
        // Liking an entry that is already a favourite removes it.
        detail.findViewById(R.id.rlLike).performClick();
        controller.restart().start().resume();
        // After the restart the culture tab's list is empty and the empty-list notice is visible,
        // so the screen reloaded its data on return.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNotification).getVisibility());
    }

    @Test
    public void historyListsRecentWordsNewestFirstAndOpensOne() {
        DictionaryDatabase dictionary = new DictionaryDatabase(ctx);
        // Word 3 is added before word 5; row 0 shows "rice" and row 1 opens "bread", so the list
        // runs newest first.
        dictionary.addRecentWord("english-longman", 3);
        dictionary.addRecentWord("english-longman", 5);
        HistorySearchWordActivity a = start(HistorySearchWordActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("rice", text(row(list, 0), R.id.tvWord));
        assertEquals("bread", ((Word) shown(open(a, list, 1, WordDetailActivity.class, "WORD"))).getWord());
    }

    @Test
    public void topicsListAndOpenWordDetailInTopicMode() {
        TopicActivity a = start(TopicActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerList);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Weather", text(row(list, 1), R.id.tvName));
        // Opening a topic passes no word list; instead it passes type "topic", the topic itself
        // and index 0, so the detail screen starts at that topic's first word.
        Bundle bundle = open(a, list, 1, WordDetailActivity.class, "WORD");
        assertEquals("topic", bundle.getString("type"));
        assertEquals("weather", ((Topic) bundle.getSerializable("topic")).getSlug());
        assertEquals(0, bundle.getInt("index"));
    }

    @Test
    public void topWordsPageLoadMoreSearchAndOpenWord() {
        TopWordsActivity a = start(TopWordsActivity.class, new Intent(ctx, TopWordsActivity.class).putExtra("TYPE", "S"));
        RecyclerView list = a.findViewById(R.id.recyclerList);
        // The first page of "S" words has 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        // Each scroll to the last row loads one more page: 20 grows to 40, then to 45, and a third
        // scroll leaves 45, so paging stops once no rows are left.
        for (int expected : new int[]{40, 45, 45}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, list.getAdapter().getItemCount());
        }
        // A fresh screen starts again from a single page of 20 rows.
        a = start(TopWordsActivity.class, new Intent(ctx, TopWordsActivity.class).putExtra("TYPE", "S"));
        list = a.findViewById(R.id.recyclerList);
        // Two scroll callbacks near the end before the first load runs ask for one page only.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, list.getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.etSearch)).setText("ri");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("rice", text(row(list, 0), R.id.tvWord));
        Word word = (Word) shown(open(a, list, 1, WordDetailActivity.class, "WORD"));
        assertEquals("river", word.getWord());
        assertEquals(50, word.getId());
        // Type "W" lists a different set, whose first row is "cat".
        a = start(TopWordsActivity.class, new Intent(ctx, TopWordsActivity.class).putExtra("TYPE", "W"));
        assertEquals("cat", text(row(a.findViewById(R.id.recyclerList), 0), R.id.tvWord));
    }

    /** Open files of the app database held by this process (Linux /proc). */
    private static long openDatabaseFiles() throws IOException {
        // Each entry in /proc/self/fd is a link to what the descriptor has open, so this counts
        // descriptors that point at a file whose path contains "longman.sqlite"; this only works
        // on Linux.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().contains("longman.sqlite");
                } catch (IOException e) {
                    // A descriptor that closes between the listing and the read throws, and it is
                    // counted as not open.
                    return false;
                }
            }).count();
        }
    }

    /** Looking a top word up by id, found or not, leaves no database file open. */
    @Test
    public void topWordLookupClosesItsDatabase() throws IOException {
        final Word[] found = new Word[1];
        LoadCallBackListenerOut<Word> listener = new LoadCallBackListenerOut<Word>() {
            public void onSuccess(Word w) {
                found[0] = w;
            }

            public void onErrorNoNetwork(Word w) {
            }
        };
        TopInterator top = new TopInterator(ctx);
        // One lookup runs before the baseline, so any file that stays open after first use is part
        // of the count instead of looking like a leak.
        top.GetWordID(50, listener);
        long before = openDatabaseFiles();
        // Three rounds each of a found and a missing lookup; any descriptor left open per call
        // would raise the count by at least three.
        for (int i = 0; i < 3; i++) {
            top.GetWordID(50, listener);
            // The assertions right after each call show the callback runs before GetWordID
            // returns.
            assertEquals("river", found[0].getWord());
            top.GetWordID(-1, listener);
            // found[0] held "river" just before, so the lookup of id -1 must have called onSuccess
            // with null.
            assertEquals(null, found[0]);
        }
        assertEquals(before, openDatabaseFiles());
    }

    @Test
    public void myVocabularyGroupsCountsEntriesRemoveRenameDelete() {
        // Group 7 gets one dictionary word (word_id 1) and one culture entry (culture_id 2); the
        // counter text tallies them by kind as "W: 1 - Co: 0 - Cu: 1 - Th: 0".
        db.repo.getWritableDatabase().execSQL("INSERT INTO vocabulary_group(id,name,icon) VALUES (7,'Food','voca_1')");
        db.repo.getWritableDatabase().execSQL("INSERT INTO vocabulary_word(group_id,word_id,thesaurus_id,collocation_id,culture_id,type,show)"
                + " VALUES (7,1,0,0,0,'dictionary',0),(7,0,0,0,2,'culture',0)");
        MyVocabularyActivity a = start(MyVocabularyActivity.class, null);
        RecyclerView groups = a.findViewById(R.id.recyclerListGroup);
        View group = row(groups, 0);
        assertEquals("W: 1 - Co: 0 - Cu: 1 - Th: 0", text(group, R.id.tvNumber));
        group.performClick();
        RecyclerView words = a.findViewById(R.id.recyclerListWord);
        assertEquals(2, words.getAdapter().getItemCount());
        // The culture entry, "Thanksgiving", is listed before the dictionary word.
        assertEquals("Thanksgiving", text(row(words, 0), R.id.tvWord));
        ((EditText) a.findViewById(R.id.etSearch)).setText("ap");
        // The filter on "ap" keeps only "apple"; the test waits because the list is not updated
        // synchronously with setText, and clearing the text brings back both rows.
        assertTrue(TestSupport.waitFor(() -> words.getAdapter().getItemCount() == 1));
        assertEquals("apple", text(row(words, 0), R.id.tvWord));
        ((EditText) a.findViewById(R.id.etSearch)).setText("");
        assertTrue(TestSupport.waitFor(() -> words.getAdapter().getItemCount() == 2));
        assertEquals("Thanksgiving", ((CultureEntry) shown(
                open(a, words, 0, CultureDetailActivity.class, "CULTURE"))).getWord());
        // Item 1 of a word row's menu removes that word from the group, leaving one row.
        row(words, 0).findViewById(R.id.rlMore).performClick();
        menu(1);
        assertEquals(1, words.getAdapter().getItemCount());

        // The word panel is closed before the group row's own menu is used.
        a.findViewById(R.id.ivClose).performClick();
        row(groups, 0).findViewById(R.id.ivMenuMore).performClick();
        // Item 1 of the group menu opens a rename dialog; its text box is the first child of the
        // dialog's custom area, and OK (menu(0)) saves the new name "Meals".
        menu(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("Meals");
        menu(0);
        assertEquals("Meals", text(row(groups, 0), R.id.tvName));
        row(groups, 0).findViewById(R.id.ivMenuMore).performClick();
        // Item 2 of the group menu asks for confirmation, and OK deletes the group, leaving no
        // groups.
        menu(2);
        menu(0);
        assertEquals(0, groups.getAdapter().getItemCount());
    }

    @Test
    public void recordScreenListsRemovesAndShowsMoreApps() throws Exception {
        // The server is needed for the more-apps list in the drawer.
        TestSupport.startServer();
        RecordActivity empty = start(RecordActivity.class, null);
        assertEquals("No result", text(empty.findViewById(android.R.id.content), R.id.tvNotification));
        empty.findViewById(R.id.ivMore).performClick();
        DrawerLayout drawerLayout = empty.findViewById(R.id.drawer_layout);
        // Twenty steps of 50 ms, one second in all, each followed by computeScroll, let the
        // drawer's open animation settle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(Gravity.RIGHT));
        RecyclerView apps = empty.findViewById(R.id.rvMoreApp);
        assertTrue(TestSupport.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() > 0));

        // Real files back the records, so the test can check that removing a record deletes its
        // file and leaves the other one.
        File first = new File(ctx.getFilesDir(), "first.wav");
        File second = new File(ctx.getFilesDir(), "second.wav");
        assertTrue(first.createNewFile() && second.createNewFile());
        db.repo.AddRecord(new Record(0, "first", first.getPath(), "00:01", 1, "2024-01-01"));
        db.repo.AddRecord(new Record(0, "second", second.getPath(), "00:02", 1, "2024-01-02"));
        // The second record, added last with the later date, is the first row.
        RecyclerView list = start(RecordActivity.class, null).findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("second", text(row, R.id.tvName));
        row.findViewById(R.id.tvRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // A newly started screen also shows one record, so the removal reached the database and
        // not only the adapter.
        assertEquals(1, ((RecyclerView) start(RecordActivity.class, null).findViewById(R.id.recyclerList)).getAdapter().getItemCount());
        assertFalse(second.exists());
        assertTrue(first.exists());
    }

    /** Picks an item of the last popup menu, or the last dialog's OK (itemId 0). */
    private static void menu(int itemId) {
        // The latest popup menu is looked up even for itemId 0, where only the dialog's OK button
        // is used.
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        if (itemId == 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // Items are found by their menu item id and passed straight to the popup's click
            // listener.
            shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(itemId));
        }
        // The looper is idled so whatever the click started has finished before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
