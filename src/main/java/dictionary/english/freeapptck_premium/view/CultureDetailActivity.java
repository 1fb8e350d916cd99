/*
 * Supplies the culture-specific steps of the shared detail page. The base onCreate binds the
 * views, this one creates the interator, and showEntries then shows the tapped entry. From then on
 * the base class calls back into loadContent, checkFavourite and setFavourite, which pass the work
 * to CultureDetailInterator. Answers return through showContent or likeListener.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.view.View;

import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.model.CultureDetailInterator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;

/**
 * A culture entry from the result list passed under "CULTURE": its text (stored, else the app
 * server) and its favourite (favourite_culture).
 */
public class CultureDetailActivity extends EntryDetailActivity<CultureEntry> {

    CultureDetailInterator cultureDetailInterator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interator must exist before showEntries, because showEntry at once calls
        // checkFavourite and loadContent, which both use it; in the other order they would hit a
        // null field.
        cultureDetailInterator = new CultureDetailInterator(this);
        showEntries("CULTURE");
    }

    @Override
    protected String getEntryWord(CultureEntry entry) {
        return entry.getWord();
    }

    @Override
    protected void loadContent(final int index) {
        // The index is captured rather than read from position at reply time, so that showContent
        // can tell a late reply for an entry the user has already left.
        cultureDetailInterator.WordDetail(entries.get(index), new LoadCallBackListenerOut<CultureEntry>() {
            @Override
            public void onSuccess(CultureEntry culture) {
                showContent(index, culture.getContext());
            }

            @Override
            public void onErrorNoNetwork(CultureEntry culture) {
                // Without network only the spinner hides; the WebView that showEntry hid stays
                // hidden, so the page shows no text.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void checkFavourite(CultureEntry entry) {
        cultureDetailInterator.CheckFavourite(entry.getId(), likeListener);
    }

    @Override
    protected void setFavourite(CultureEntry entry, int type) {
        cultureDetailInterator.SetFavourite(entry.getId(), type, likeListener);
    }
}
