package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;

import dictionary.english.freeapptck_premium.data.model.ThesaurusEntry;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.ThesaurusDetailInterator;

import java.util.ArrayList;

/**
 * A thesaurus entry from the result list passed under "THESAURUS": its words (thesaurus_word,
 * else the server) and its favourite (favourite_thesaurus).
 */
public class ThesaurusDetailActivity extends EntryDetailActivity {

    ArrayList<ThesaurusItem> thesaurusList;
    ThesaurusDetailInterator thesaurusDetailInterator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("THESAURUS");
        thesaurusList = (ArrayList<ThesaurusItem>) bundle.getSerializable("objects");
        thesaurusDetailInterator = new ThesaurusDetailInterator(this);
        showEntry(bundle.getInt("index"));
    }

    @Override
    protected int getCount() {
        return thesaurusList.size();
    }

    @Override
    protected String getEntryWord(int index) {
        return thesaurusList.get(index).getWord();
    }

    @Override
    protected void loadContent(final int index) {
        thesaurusDetailInterator.ThesaurusWordDetail(thesaurusList.get(index), new LoadCallBackListenerOut<ArrayList<ThesaurusEntry>>() {
            @Override
            public void onSuccess(ArrayList<ThesaurusEntry> words) {
                StringBuilder content = new StringBuilder();
                for (ThesaurusEntry word : words) {
                    content.append("<h2>" + word.getTitle() + "</h2>");
                    content.append(word.getContext());
                }
                showContent(index, content.toString());
            }

            @Override
            public void onErrorNoNetwork(ArrayList<ThesaurusEntry> words) {

            }
        });
    }

    @Override
    protected void checkFavourite(int index) {
        thesaurusDetailInterator.CheckFavourite(thesaurusList.get(index).getId(), likeListener);
    }

    @Override
    protected void setFavourite(int index, int type) {
        thesaurusDetailInterator.SetFavourite(thesaurusList.get(index).getId(), type, likeListener);
    }
}
