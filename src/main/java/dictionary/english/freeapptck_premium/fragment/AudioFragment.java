/*
 * Reuses ContentFragment's list, filter and adapter, but replaces its rows with one per file found
 * in two lm.dict folders: external storage first, then app-private storage. Each row comes from
 * ContentFragment.row, so its done flag feeds the same filter.
 */
package dictionary.english.freeapptck_premium.fragment;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pronunciation files saved for offline use (the lm.dict folders), a file being done when it
 * holds data; same filter as ContentFragment.
 */
public class AudioFragment extends ContentFragment {

    @Override
    protected List<Map<String, String>> loadItems() {
        List<Map<String, String>> items = new ArrayList<>();
        File[] dirs = {new File(Environment.getExternalStorageDirectory() + "/lm.dict/"),
                new File(getContext().getFilesDir().getAbsolutePath() + "/lm.dict/")};
        for (File dir : dirs) {
            // listFiles gives null when the folder is missing or unreadable, so that folder is
            // skipped instead of failing.
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                // The offline data downloads share the folder; only audio is listed here.
                if (file.isFile() && !name.endsWith(".zip") && !name.endsWith(".txt")) {
                    items.add(row(name, file.length() > 0));
                }
            }
        }
        return items;
    }
}
