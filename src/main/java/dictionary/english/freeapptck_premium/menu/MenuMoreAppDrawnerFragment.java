/*
 * Builds a list that starts with a spinner and asks MoreAppInterator for the "app" list as soon as
 * the view is created. When the answer arrives the spinner is hidden. On success the apps go to
 * DictionaryAdapter; on a network error only the spinner goes away, leaving the list empty.
 */
package dictionary.english.freeapptck_premium.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.DictionaryAdapter;
import dictionary.english.freeapptck_premium.data.model.WordItem;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MoreAppInterator;

import java.util.ArrayList;

/**
 * Right-hand drawer listing the app server's other apps (MoreAppInterator.GetListMoreApp).
 */
public class MenuMoreAppDrawnerFragment extends Fragment {

    private RecyclerView recyclerList;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_app_drawer, container, false);
        recyclerList = (RecyclerView) view.findViewById(R.id.rvMoreApp);
        progressBar = (ProgressBar) view.findViewById(R.id.pbMoreApp);
        // The layout manager is set before the request, so the adapter can be attached directly
        // when results come.
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MoreAppInterator.GetListMoreApp(getActivity(), "app", new LoadCallBackListenerOut<ArrayList<WordItem>>() {
            @Override
            public void onSuccess(ArrayList<WordItem> apps) {
                // The callback may arrive after the fragment has been detached, when getActivity
                // would be null; returning early avoids building an adapter without an activity.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerList.setAdapter(new DictionaryAdapter(getActivity(), apps));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<WordItem> apps) {
                progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * The activity opens and closes the drawer itself, so nothing needs tying here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
    }
}
