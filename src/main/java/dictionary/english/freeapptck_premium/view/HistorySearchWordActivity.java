package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

    RecyclerView recyclerList;
    TextView notificationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        setupTopBar("History");
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        new DictionaryDatabase(this).getRecentWords(AppPreferences.getLanguage(this), 100, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onResult(final ArrayList<Word> words) {
                notificationText.setVisibility(words.size() == 0 ? View.VISIBLE : View.GONE);
                recyclerList.setAdapter(new RecentWordAdapter(HistorySearchWordActivity.this, words, new RecentWordAdapter.RecentWordListener() {
                    @Override
                    public void onItemClick(Word model, int position) {
                        Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("objects", words);
                        bundle.putInt("index", position);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        startActivity(intent);
                    }
                }));
            }

            @Override
            public void onError(ArrayList<Word> words) {

            }
        });
    }
}
