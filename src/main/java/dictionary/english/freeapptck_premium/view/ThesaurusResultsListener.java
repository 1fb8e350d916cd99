/*
 * Callback through which a screen receives a list of thesaurus items.
 */
package dictionary.english.freeapptck_premium.view;

import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;

import java.util.ArrayList;

/**
 * The screen that shows thesaurus results.
 */
public interface ThesaurusResultsListener {
    void onThesaurusResults(ArrayList<ThesaurusItem> elements);
}
