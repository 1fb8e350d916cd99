/*
 * Shows the words recently opened in the selected language, newest first. The list is loaded in
 * onResume rather than onCreate, so a word opened from here is at the top when the user comes
 * back. The database call hands up to 100 words to a callback that builds the adapter, and a tap
 * sends the full list with the row index to the word detail screen.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.RecentWordAdapter;
import dictionary.english.freeapptck_premium.data.DictionaryDatabase;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;

/**
 * The words recently opened in the current dictionary, newest first; a row opens the word.
 */
public class HistorySearchWordActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(R.layout.activity_screens_list, "History");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 100 caps the number of rows read.
        new DictionaryDatabase(this).getRecentWords(AppPreferences.getLanguage(this), 100, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onResult(final ArrayList<Word> words) {
                showList(words.size(), new RecentWordAdapter(HistorySearchWordActivity.this, words, new RecentWordAdapter.RecentWordListener() {
                    @Override
                    public void onItemClick(Word model, int position) {
                        openDetail(WordDetailActivity.class, "WORD", words, position);
                    }
                }));
            }

            @Override
            public void onError(ArrayList<Word> words) {

            }
        });
    }
}
