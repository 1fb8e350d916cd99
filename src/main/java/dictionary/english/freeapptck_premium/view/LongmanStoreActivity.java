/*
 * Fetches the store packs once, in onCreate, and shows each pack as a row with its name and
 * description. The spinner is visible while the request runs and hides whether it succeeds or
 * fails for lack of network. Rows keep the order of stores, so a tapped position maps straight
 * back to its pack.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.view.View;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.DictionaryAdapter;
import dictionary.english.freeapptck_premium.adapter.TextRowAdapter;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MoreAppInterator;
import dictionary.english.freeapptck_premium.data.model.LongmanStore;

import java.util.ArrayList;

/**
 * The store's packs from the app server; a row opens the store page of its pack.
 */
public class LongmanStoreActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(R.layout.activity_screens_list, "Longman Store");
        final View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        MoreAppInterator.GetListLongmanStore(this, new LoadCallBackListenerOut<ArrayList<LongmanStore>>() {
            @Override
            public void onSuccess(final ArrayList<LongmanStore> stores) {
                progressBar.setVisibility(View.GONE);
                // names and descriptions are parallel lists: entry i of each comes from
                // stores.get(i), which keeps the row index valid for the click handler.
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> descriptions = new ArrayList<>();
                for (LongmanStore store : stores) {
                    names.add(store.getName());
                    descriptions.add(store.getDescription());
                }
                showList(stores.size(), new TextRowAdapter(names, descriptions, new TextRowAdapter.RowClickListener() {
                    @Override
                    public void onRowClick(int position) {
                        // The pack value of the tapped store is passed to openStorePage.
                        DictionaryAdapter.openStorePage(LongmanStoreActivity.this, stores.get(position).getPack());
                    }
                }));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<LongmanStore> stores) {
                // Without network the spinner hides and no list is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
