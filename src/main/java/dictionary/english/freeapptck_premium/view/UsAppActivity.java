/*
 * Loads the list named "app" through MoreAppInterator and shows it with DictionaryAdapter in the
 * shared list layout. The spinner shows while the load runs and is hidden on either outcome,
 * success or no network.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.view.View;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.DictionaryAdapter;
import dictionary.english.freeapptck_premium.data.model.WordItem;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MoreAppInterator;

import java.util.ArrayList;

/**
 * Our other apps, from the app server's "app" list; a row opens the store page of its pack.
 */
public class UsAppActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(R.layout.activity_screens_list, "Our apps");
        final View progressBar = findViewById(R.id.progressBar);
        // Shown before the request, because the answer comes back later through the callback.
        progressBar.setVisibility(View.VISIBLE);

        MoreAppInterator.GetListMoreApp(this, "app", new LoadCallBackListenerOut<ArrayList<WordItem>>() {
            @Override
            public void onSuccess(ArrayList<WordItem> apps) {
                progressBar.setVisibility(View.GONE);
                // Each row opens the store page of its pack.
                showList(apps.size(), new DictionaryAdapter(UsAppActivity.this, apps));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<WordItem> apps) {
                // With no network only the spinner is hidden. showList is never called, so no
                // adapter is set.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
