/*
 * The screen that shows collocation results receives the loaded list through this single callback.
 */
package dictionary.english.freeapptck_premium.view;

import dictionary.english.freeapptck_premium.data.model.Collocation;

import java.util.ArrayList;

/**
 * The screen that shows collocation results.
 */
public interface CollocationResultsListener {
    void onCollocationResults(ArrayList<Collocation> elements);
}
