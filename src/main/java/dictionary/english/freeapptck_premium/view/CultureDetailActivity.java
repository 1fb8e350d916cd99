package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;

import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.model.CultureDetailInterator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;

import java.util.ArrayList;

/**
 * A culture entry from the result list passed under "CULTURE": its text (stored, else the app
 * server) and its favourite (favourite_culture).
 */
public class CultureDetailActivity extends EntryDetailActivity {

    ArrayList<CultureEntry> cultures;
    CultureDetailInterator cultureDetailInterator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CULTURE");
        cultures = (ArrayList<CultureEntry>) bundle.getSerializable("objects");
        cultureDetailInterator = new CultureDetailInterator(this);
        showEntry(bundle.getInt("index"));
    }

    @Override
    protected int getCount() {
        return cultures.size();
    }

    @Override
    protected String getEntryWord(int index) {
        return cultures.get(index).getWord();
    }

    @Override
    protected void loadContent(final int index) {
        cultureDetailInterator.WordDetail(cultures.get(index), new LoadCallBackListenerOut<CultureEntry>() {
            @Override
            public void onSuccess(CultureEntry culture) {
                showContent(index, culture.getContext());
            }

            @Override
            public void onErrorNoNetwork(CultureEntry culture) {

            }
        });
    }

    @Override
    protected void checkFavourite(int index) {
        cultureDetailInterator.CheckFavourite(cultures.get(index).getId(), likeListener);
    }

    @Override
    protected void setFavourite(int index, int type) {
        cultureDetailInterator.SetFavourite(cultures.get(index).getId(), type, likeListener);
    }
}
