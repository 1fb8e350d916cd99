/*
 * Checks the culture, thesaurus and collocations detail screens as the main screen opens them, and
 * checks how the culture loader handles a reply the server rejects. check() sets the search type,
 * switches the main screen to contain mode, types a query, taps a result row, and captures the
 * intent that the tap asks to start. It then builds the detail screen from that intent and asserts
 * the web content and title for the first entry, the next entry and the previous one. Finally it
 * likes the entry and rebuilds the screen from the same intent to prove the favourite was stored.
 */
package dictionary.english.freeapptck_premium.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.model.CultureDetailInterator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.CollocationsDetailActivity;
import dictionary.english.freeapptck_premium.view.CultureDetailActivity;
import dictionary.english.freeapptck_premium.view.MainActivity;
import dictionary.english.freeapptck_premium.view.ThesaurusDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each detail screen opened from the main screen's search of its type (contain mode).
 */
@RunWith(RobolectricTestRunner.class)
public class EntryDetailScreensTest {

    @Before
    public void setUp() {
        // Every test here needs the server, because entry text comes from its replies.
        TestSupport.startServer();
    }

    /**
     * Searches, taps result row, and checks the entry's text, next (an entry the server serves),
     * previous, and a favourite that shows again on reopening.
     */
    private void check(String type, String query, int row, Class<? extends Activity> screen,
                       String title, String text, String nextTitle, String nextText) {
        // The preference is written before the main screen is built, so the search that follows
        // runs on this type.
        AppPreferences.setSearchType(RuntimeEnvironment.getApplication(), type);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlBoxTypeType2).performClick();
        ((EditText) main.findViewById(R.id.etValueSearch)).setText(query);
        // The condition is always true, so the result is not checked; the call sits between typing
        // and binding rows so the search's pending work gets a chance to run.
        TestSupport.waitFor(() -> true);
        RecyclerView list = main.findViewById(R.id.recyclerList);
        // The row is created and bound directly through the adapter, so it does not depend on
        // which children happen to be laid out; view type 0 is used for every row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();
        // Robolectric records the intent without starting the activity, so the detail screen is
        // built by hand from that same intent just below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
        showsEntry(detail, title, text);
        detail.findViewById(R.id.rlNext).performClick();
        showsEntry(detail, nextTitle, nextText);
        detail.findViewById(R.id.rlPrev).performClick();
        // Going next and then back must return to the first entry's title and text.
        showsEntry(detail, title, text);

        detail.findViewById(R.id.rlLike).performClick();
        assertTrue(detail.findViewById(R.id.ivLike).isSelected());
        // This is a fresh activity, so the selected heart can only come from the stored favourite
        // and not from the first screen's view state.
        Activity again = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(again.findViewById(R.id.ivLike).isSelected());
    }

    private void showsEntry(Activity detail, String title, String text) {
        WebView webView = detail.findViewById(R.id.webview);
        // The check polls until the last HTML loaded into the web view contains the expected text;
        // the text is also the failure message.
        assertTrue(text, TestSupport.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(text)));
        // The title is checked only once the content has arrived.
        assertEquals(title, ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void cultureDetailShowsEntriesPagesAndKeepsFavourite() {
        check("culture", "o", 0, CultureDetailActivity.class, "Wimbledon", "A tennis competition",
                "Hollywood", "An area of Los Angeles");
    }

    /**
     * A reply with success false (a code the server does not know) goes to the error
     * callback and is not stored, so the next load of the same entry asks the server again.
     */
    @Test
    public void cultureReplyWithoutSuccessIsNotStored() {
        // The loader is called directly, without any screen, so only its callback is observed
        // here.
        CultureDetailInterator interator = new CultureDetailInterator(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener write a result that the test then reads,
        // because captured locals must be effectively final.
        final String[] result = new String[1];
        LoadCallBackListenerOut<CultureEntry> listener = new LoadCallBackListenerOut<CultureEntry>() {
            public void onSuccess(CultureEntry e) {
                result[0] = "text: " + e.getContext();
            }

            public void onErrorNoNetwork(CultureEntry e) {
                result[0] = "error";
            }
        };
        // The entry has the same id and title as the later good load, but a code the server does
        // not know.
        interator.WordDetail(new CultureEntry(4, "Hollywood", "no-such-entry", "", "", "", "", 0), listener);
        assertTrue(TestSupport.waitFor(() -> result[0] != null));
        assertEquals("error", result[0]);
        // The screen stops its spinner on that error.
        Bundle b = new Bundle();
        // The detail screen reads the "CULTURE" extra, a Bundle holding the entry list under
        // "objects".
        b.putSerializable("objects", new ArrayList<>(Arrays.asList(new CultureEntry(4, "Hollywood", "no-such-entry", "", "", "", "", 0))));
        Activity detail = Robolectric.buildActivity(CultureDetailActivity.class,
                new Intent().putExtra("CULTURE", b)).setup().get();
        // The spinner hides after the rejected load; if the error path did not hide it, this wait
        // would fail.
        assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        // The result is cleared so the next wait sees the new reply instead of the earlier
        // "error".
        result[0] = null;
        interator.WordDetail(new CultureEntry(4, "Hollywood", "hollywood", "", "", "", "", 0), listener);
        assertTrue(TestSupport.waitFor(() -> result[0] != null));
        // The text arrives for entry 4 even though the earlier failed reply used that same id, so
        // the failure left nothing stored that could block this load.
        assertTrue(result[0], result[0].contains("An area of Los Angeles"));
    }

    @Test
    public void thesaurusDetailShowsWordsPagesAndKeepsFavourite() {
        check("thesaurus", "a", 1, ThesaurusDetailActivity.class, "walk", "walk slowly for pleasure",
                "say", "say something clearly and firmly");
    }

    @Test
    public void collocationsDetailShowsEntriesPagesAndKeepsFavourite() {
        check("collocations", "e", 1, CollocationsDetailActivity.class, "attention", "pay attention",
                "mistake", "make a mistake");
    }
}
