/*
 * Lists favourites of four kinds under a tab bar, and every tab selection and every return to the
 * screen reloads only the current tab from scratch. Words and collocations are read straight from
 * the local database in the calling thread, while culture and thesaurus lists come from their
 * interators through callbacks. Each list goes to showList with its count. A row tap hands the
 * whole list and the row's index to openDetail, under the key the matching detail screen reads.
 * Because onResume reloads the last tab picked, entries unliked on a detail screen are gone when
 * the user comes back.
 */
package dictionary.english.freeapptck_premium.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.CollocationListAdapter;
import dictionary.english.freeapptck_premium.adapter.CultureListAdapter;
import dictionary.english.freeapptck_premium.adapter.SearchWordAdapter;
import dictionary.english.freeapptck_premium.adapter.ThesaurusListAdapter;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.CultureInterator;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.ThesaurusInterator;
import dictionary.english.freeapptck_premium.model.TopInterator;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;

/**
 * The favourite words, collocations, culture and thesaurus entries, newest first, each kind on
 * its own tab. A row opens its detail screen; unliking a word removes its row, and the other kinds
 * are unliked on their detail screen and leave the list when it shows again.
 */
public class FavouriteWordTabActivity extends ScreenActivity {

    /**
     * The order sets the indices that loadTab branches on: 0 words, 1 collocations, 2 culture, any
     * other thesaurus. Reordering this array means changing loadTab to match.
     */
    static final String[] TABS = {"Words", "Collocations", "Culture", "Thesaurus"};

    TabLayout tabLayout;
    Interator interator;
    /**
     * Starts at 0, matching the first tab, so the first onResume loads words.
     */
    int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(R.layout.activity_favourite_word_tab, "Favourites");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        interator = new Interator(this);

        for (String tab : TABS) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // The listener is added only after all tabs exist, so adding them does not start a load;
        // the first load comes from onResume.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's position is its index in TABS, which is what loadTab tests.
                currentTab = tab.getPosition();
                loadTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTab();
    }

    private void loadTab() {
        if (currentTab == 0) {
            showWords(loadFavouriteWords());
        } else if (currentTab == 1) {
            showCollocations(loadFavouriteCollocations());
        } else if (currentTab == 2) {
            // The stored language setting is passed on to choose which favourites are listed.
            new CultureInterator(this).GetListFavourite(AppPreferences.getLanguage(this), new LoadCallBackListenerOut<ArrayList<CultureEntry>>() {
                @Override
                public void onSuccess(final ArrayList<CultureEntry> list) {
                    // The same final list feeds both the adapter and the click listener, so
                    // position from a row tap indexes the entry shown in that row.
                    showList(list.size(), new CultureListAdapter(FavouriteWordTabActivity.this, list, new CultureListAdapter.CultureListListener() {
                        @Override
                        public void onItemClick(CultureEntry model, int position) {
                            openDetail(CultureDetailActivity.class, "CULTURE", list, position);
                        }

                        @Override
                        public void onItemLongClick(CultureEntry model, int position) {

                        }

                        @Override
                        public void onFilterResult(int type) {

                        }
                    }));
                }

                @Override
                public void onErrorNoNetwork(ArrayList<CultureEntry> list) {

                }
            });
        } else {
            new ThesaurusInterator(this).GetListFavourite(AppPreferences.getLanguage(this), new LoadCallBackListenerOut<ArrayList<ThesaurusItem>>() {
                @Override
                public void onSuccess(final ArrayList<ThesaurusItem> list) {
                    showList(list.size(), new ThesaurusListAdapter(FavouriteWordTabActivity.this, list, new ThesaurusListAdapter.ThesaurusListListener() {
                        @Override
                        public void onItemClick(ThesaurusItem model, int position) {
                            openDetail(ThesaurusDetailActivity.class, "THESAURUS", list, position);
                        }
                    }));
                }

                @Override
                public void onErrorNoNetwork(ArrayList<ThesaurusItem> list) {

                }
            });
        }
    }

    /**
     * favourite_es, newest first, each word read as the top-words screen reads it.
     */
    private ArrayList<Word> loadFavouriteWords() {
        final ArrayList<Word> words = new ArrayList<>();
        // Only word_id is read, newest favourite first by id; each word is then looked up one by
        // one.
        Cursor cursor = interator.repo.getWritableDatabase().rawQuery("SELECT word_id FROM favourite_es ORDER BY id DESC", null);
        TopInterator topInterator = new TopInterator(this);
        while (cursor.moveToNext()) {
            // Each id is resolved through TopInterator's own lookup, so the rows match what the
            // top-words screen shows.
            topInterator.GetWordID(cursor.getInt(0), new LoadCallBackListenerOut<Word>() {
                @Override
                public void onSuccess(Word word) {
                    // A null result is skipped, so a favourite whose word cannot be found leaves
                    // no row.
                    if (word != null) {
                        words.add(word);
                    }
                }

                @Override
                public void onErrorNoNetwork(Word word) {

                }
            });
        }
        // Closed only after the loop, because the cursor is read inside it.
        cursor.close();
        return words;
    }

    private void showWords(final ArrayList<Word> words) {
        // A one-element array lets click_like, which is written before the adapter exists, reach
        // the adapter it belongs to.
        final SearchWordAdapter[] adapter = new SearchWordAdapter[1];
        adapter[0] = new SearchWordAdapter(this, words, new SearchWordAdapter.WordAdapterListener() {
            @Override
            public void click_item(Word word, int position) {
                openDetail(WordDetailActivity.class, "WORD", words, position);
            }

            @Override
            public void click_phatam(Word word, int position) {

            }

            @Override
            public void click_like(Word word, int position) {
                // The adapter removes the favourite; the row leaves the list.
                words.remove(word);
                adapter[0].notifyDataSetChanged();
                // For example, with one row left, unliking it leaves size 0 and the empty message
                // appears.
                notificationText.setVisibility(words.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void check_filter(int count) {

            }
        });
        showList(words.size(), adapter[0]);
    }

    private ArrayList<Collocation> loadFavouriteCollocations() {
        ArrayList<Collocation> list = new ArrayList<>();
        // The inner join keeps only favourites whose collocation still exists; ordering by the
        // favourite's id DESC lists the most recently liked first.
        Cursor cursor = interator.repo.getWritableDatabase().rawQuery("SELECT c.id,c.word,c.code,c.type,c.bre,c.ame,c.status"
                + " FROM collocations c JOIN favourite_collocations f ON c.id = f.collocations_id ORDER BY f.id DESC", null);
        while (cursor.moveToNext()) {
            // Columns 2 to 5 go through decode, while id, word and status are read as they are; an
            // empty string fills the one field the query does not read.
            list.add(new Collocation(cursor.getInt(0), cursor.getString(1), decode(cursor, 2), decode(cursor, 3),
                    decode(cursor, 4), decode(cursor, 5), "", cursor.getInt(6)));
        }
        cursor.close();
        return list;
    }

    private void showCollocations(final ArrayList<Collocation> list) {
        showList(list.size(), new CollocationListAdapter(this, list, new CollocationListAdapter.CollocationListListener() {
            @Override
            public void onItemClick(Collocation model, int position) {
                // COLLOCATIONS is the key CollocationsDetailActivity reads the list and index
                // from.
                openDetail(CollocationsDetailActivity.class, "COLLOCATIONS", list, position);
            }

            @Override
            public void onItemLongClick(Collocation model, int position) {

            }

            @Override
            public void onFilterResult(int type) {

            }
        }));
    }
}
