/*
 * Thesaurus form of EntryDetailActivity. The base class drives the screen and calls back into this
 * class for an entry's headword, content and favourite state. loadContent asks
 * ThesaurusDetailInterator for the entry's word groups and joins them into one HTML page for
 * showContent. Favourite checks and changes go by the entry's id and report to the base class's
 * likeListener.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.view.View;

import dictionary.english.freeapptck_premium.data.model.ThesaurusEntry;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.ThesaurusDetailInterator;

import java.util.ArrayList;

/**
 * A thesaurus entry from the result list passed under "THESAURUS": its words (thesaurus_word,
 * else the server) and its favourite (favourite_thesaurus).
 */
public class ThesaurusDetailActivity extends EntryDetailActivity<ThesaurusItem> {

    /**
     * Created in onCreate before showEntries, which calls back into loadContent and the favourite
     * methods.
     */
    ThesaurusDetailInterator thesaurusDetailInterator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thesaurusDetailInterator = new ThesaurusDetailInterator(this);
        showEntries("THESAURUS");
    }

    @Override
    protected String getEntryWord(ThesaurusItem entry) {
        return entry.getWord();
    }

    @Override
    protected void loadContent(final int index) {
        thesaurusDetailInterator.ThesaurusWordDetail(entries.get(index), new LoadCallBackListenerOut<ArrayList<ThesaurusEntry>>() {
            @Override
            public void onSuccess(ArrayList<ThesaurusEntry> words) {
                // Each group becomes an h2 heading with its title, followed by its context. An
                // empty list gives empty content.
                StringBuilder content = new StringBuilder();
                for (ThesaurusEntry word : words) {
                    content.append("<h2>" + word.getTitle() + "</h2>");
                    content.append(word.getContext());
                }
                showContent(index, content.toString());
            }

            @Override
            public void onErrorNoNetwork(ArrayList<ThesaurusEntry> words) {
                // With no network only the spinner is hidden, and the content area is left as it
                // was.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void checkFavourite(ThesaurusItem entry) {
        thesaurusDetailInterator.CheckFavourite(entry.getId(), likeListener);
    }

    @Override
    protected void setFavourite(ThesaurusItem entry, int type) {
        // type is passed through to the interator unchanged.
        thesaurusDetailInterator.SetFavourite(entry.getId(), type, likeListener);
    }
}
