/*
 * Callback contract for a search screen: it receives the matching words and the version check's
 * message.
 */
package dictionary.english.freeapptck_premium.view;

import dictionary.english.freeapptck_premium.data.model.Word;

import java.util.ArrayList;

/**
 * The screen that shows dictionary results and the version check answer.
 */
public interface WordResultsListener {
    void onWordResults(ArrayList<Word> elements);

    void onCheckVersionResult(String message);
}
