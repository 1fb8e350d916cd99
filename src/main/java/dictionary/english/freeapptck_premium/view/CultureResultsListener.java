/*
 * One callback that hands a screen a whole list of culture entries in a single call.
 */
package dictionary.english.freeapptck_premium.view;

import dictionary.english.freeapptck_premium.data.model.CultureEntry;

import java.util.ArrayList;

/**
 * The screen that shows culture results.
 */
public interface CultureResultsListener {
    void onCultureResults(ArrayList<CultureEntry> elements);
}
