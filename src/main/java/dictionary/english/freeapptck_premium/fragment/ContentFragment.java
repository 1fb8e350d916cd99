/*
 * Shows a filterable list of rows, each a map with title, done and status, which SimpleAdapter
 * binds to a row layout. onCreateView must run before showItems, which onResume and applyFilter
 * call. loadItems is the hook that subclasses such as AudioFragment override to supply rows, while
 * the filtering and the empty text stay here.
 */
package dictionary.english.freeapptck_premium.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The five offline data sets with their done state (the AppPreferences offline flags), filtered by
 * "all", "success" (done) or "default" (not done).
 */
public class ContentFragment extends Fragment {

    /**
     * KEYS and TITLES are parallel arrays, so index i of one must match index i of the other.
     */
    static final String[] KEYS = {"dictionary", "collocations", "culture", "thesaurus", "oxford"};
    static final String[] TITLES = {"Dictionary", "Collocations", "Culture", "Thesaurus", "Oxford"};

    ListView listView;
    TextView emptyText;
    /**
     * Starts as "all"; any value other than "all", "success" or "default" hides every row.
     */
    String filter = "all";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        listView = (ListView) view.findViewById(R.id.lvItems);
        emptyText = (TextView) view.findViewById(R.id.tvEmpty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up data downloaded while the screen was away.
        showItems();
    }

    public void applyFilter(String filter) {
        this.filter = filter;
        // Before the view exists the filter is only stored, and the next onResume applies it.
        if (listView != null) {
            showItems();
        }
    }

    /**
     * Each row holds "title" and "done" ("1" or "0").
     */
    protected List<Map<String, String>> loadItems() {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            items.add(row(TITLES[i], AppPreferences.isOfflineDataAvailable(getContext(), KEYS[i])));
        }
        return items;
    }

    static Map<String, String> row(String title, boolean done) {
        Map<String, String> item = new HashMap<>();
        item.put("title", title);
        // done is stored as "1" or "0" because the adapter maps hold only strings, and showItems
        // reads it back.
        item.put("done", done ? "1" : "0");
        item.put("status", done ? "Success!" : "Not downloaded");
        return item;
    }

    private void showItems() {
        List<Map<String, String>> shown = new ArrayList<>();
        for (Map<String, String> item : loadItems()) {
            boolean done = "1".equals(item.get("done"));
            // For example, with dictionary and oxford done, "success" shows two rows and "default"
            // shows the other three.
            if (filter.equals("all") || (filter.equals("success") && done) || (filter.equals("default") && !done)) {
                shown.add(item);
            }
        }
        listView.setAdapter(new SimpleAdapter(getContext(), shown, R.layout.adapter_item_download_manager,
                new String[]{"title", "status"}, new int[]{R.id.tvTitle, R.id.tvStatus}));
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
