/*
 * Pages through the top table's words for the type given in the "TYPE" extra, or through search
 * results once the box has text. loadPage fetches the page numbered page for the current query and
 * mode and appends it to topList, which the adapter also holds. The adapter's load-more callback
 * and the text watcher both drive loadPage. Tapping a row looks up its word by id and opens the
 * word detail screen.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.SearchTopWordAdapter;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.listener.OnLoadMoreListener;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.TopInterator;
import dictionary.english.freeapptck_premium.data.model.Top;

import java.util.ArrayList;

/**
 * The top spoken ("S") or written ("W") words of the top table, 20 a page, the next page loading
 * as the list nears its end. Typing searches the same table; a row opens its word.
 */
public class TopWordsActivity extends ScreenActivity implements TextWatcher {

    EditText searchEditText;
    SearchTopWordAdapter topWordAdapter;
    TopInterator topInterator;
    /**
     * Shared with the adapter, so new rows appear by appending here and notifying the adapter.
     */
    ArrayList<Top> topList = new ArrayList<>();
    String type;
    /**
     * "top" lists the table; "search" filters it by query.
     */
    String mode = "top";
    String query = "";
    /**
     * The 1-based number of the next page to fetch.
     */
    int page = 1;
    /**
     * Set when a page comes back short. It stops further loads until the query changes.
     */
    boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("TYPE");
        // setupList sets the layout manager, which the adapter reads in its constructor.
        setupList(R.layout.activity_top_words, type.equals("S") ? "Top words - Spoken" : "Top words - Written");
        searchEditText = (EditText) findViewById(R.id.etSearch);
        topInterator = new TopInterator(this);
        topWordAdapter = new SearchTopWordAdapter(this, topList, type, recyclerList, new SearchTopWordAdapter.TopWordAdapterListener() {
            @Override
            public void click_item(Top top, int position) {
                openWord(top);
            }

            @Override
            public void check_filter(int count) {

            }
        });
        topWordAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fired from a scroll callback, where the list may not be changed.
                recyclerList.post(new Runnable() {
                    @Override
                    public void run() {
                        loadPage();
                    }
                });
            }
        });
        recyclerList.setAdapter(topWordAdapter);
        searchEditText.addTextChangedListener(this);
        loadPage();
    }

    private void loadPage() {
        // Keeps the load-more callback from asking for pages past the end.
        if (lastPage) {
            return;
        }
        topInterator.SearchWord(query, mode, type, page, new LoadCallBackListenerOut<ArrayList<Top>>() {
            @Override
            public void onSuccess(ArrayList<Top> result) {
                topList.addAll(result);
                page++;
                // A page with fewer than 20 rows is the last. For example, 45 matches arrive as
                // 20, 20 and 5, and after the 5 no more loads happen.
                lastPage = result.size() < 20;
                topWordAdapter.setLoaded();
                topWordAdapter.notifyDataSetChanged();
                // The no-result line follows the whole list, not just this page.
                notificationText.setVisibility(topList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Top> result) {

            }
        });
    }

    private void openWord(Top top) {
        topInterator.GetWordID(top.getId(), new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word word) {
                // A top row whose word cannot be found gets a short toast instead of an empty
                // detail screen.
                if (word == null) {
                    Toast.makeText(TopWordsActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Word> elements = new ArrayList<>();
                // The detail screen gets a one-word list opened at index 0.
                elements.add(word);
                openDetail(WordDetailActivity.class, "WORD", elements, 0);
            }

            @Override
            public void onErrorNoNetwork(Word word) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A new query starts again from its first page; an empty box brings back the top list.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        query = editable.toString().trim();
        mode = query.length() > 0 ? "search" : "top";
        // Clearing first means the new page 1 replaces the old rows instead of following them.
        topList.clear();
        page = 1;
        lastPage = false;
        loadPage();
    }
}
