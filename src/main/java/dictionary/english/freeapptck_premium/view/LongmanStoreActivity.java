package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.TextRowAdapter;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MoreAppInterator;
import dictionary.english.freeapptck_premium.data.model.LongmanStore;

import java.util.ArrayList;

/**
 * The store's packs from the app server; a row opens the store page of its pack.
 */
public class LongmanStoreActivity extends ScreenActivity {

    RecyclerView recyclerList;
    TextView notificationText;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens_list);
        setupTopBar("Longman Store");
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        progressBar.setVisibility(View.VISIBLE);

        MoreAppInterator.GetListLongmanStore(this, new LoadCallBackListenerOut<ArrayList<LongmanStore>>() {
            @Override
            public void onSuccess(final ArrayList<LongmanStore> stores) {
                progressBar.setVisibility(View.GONE);
                notificationText.setVisibility(stores.size() == 0 ? View.VISIBLE : View.GONE);
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> descriptions = new ArrayList<>();
                for (LongmanStore store : stores) {
                    names.add(store.getName());
                    descriptions.add(store.getDescription());
                }
                recyclerList.setAdapter(new TextRowAdapter(names, descriptions, new TextRowAdapter.RowClickListener() {
                    @Override
                    public void onRowClick(int position) {
                        openStorePage(stores.get(position).getPack());
                    }
                }));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<LongmanStore> stores) {

            }
        });
    }

    private void openStorePage(String pack) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pack);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
