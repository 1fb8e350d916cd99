package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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

    RecyclerView recyclerList;
    TextView notificationText;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        setupTopBar("Our apps");
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);

        MoreAppInterator.GetListMoreApp(this, "app", new LoadCallBackListenerOut<ArrayList<WordItem>>() {
            @Override
            public void onSuccess(ArrayList<WordItem> apps) {
                progressBar.setVisibility(View.GONE);
                notificationText.setVisibility(apps.size() == 0 ? View.VISIBLE : View.GONE);
                // Each row opens the store page of its pack.
                recyclerList.setAdapter(new DictionaryAdapter(UsAppActivity.this, apps));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<WordItem> apps) {

            }
        });
    }
}
