/*
 * Subclasses call showEntries from their onCreate after super.onCreate, because it uses the views
 * bound here. Each showEntry resets the page and asks the subclass for the favourite state and the
 * content. Content comes back through showContent, which writes it into the WebView only while it
 * still belongs to position. Prev and next move position by one within the list and run showEntry
 * again. The like tap sends the icon's current state so the subclass can toggle it, and
 * likeListener then sets the icon.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;

import java.util.ArrayList;

/**
 * The page shared by the collocation, culture and thesaurus detail screens: the entry at
 * "index" of the list passed in, shown in a WebView, previous/next through that list and a
 * favourite toggle. Each screen names its extra and supplies the entry's title, content and
 * favourite table.
 */
public abstract class EntryDetailActivity<T> extends ScreenActivity implements View.OnClickListener {

    /**
     * Set only by showEntries; it stays null until then, so showEntry and onClick depend on that
     * call having been made.
     */
    ArrayList<T> entries;
    ImageView likeImage;
    TextView prevText;
    TextView nextText;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Index of the entry on screen; showContent compares arriving content against it.
     */
    int position;

    /**
     * Receives the stored favourite state, or the new one after a toggle.
     */
    LoadCallBackListenerOut<Boolean> likeListener = new LoadCallBackListenerOut<Boolean>() {
        @Override
        public void onSuccess(Boolean isFavourite) {
            // The icon's selected state is the only record of the favourite, and onClick reads it
            // to choose the next toggle.
            likeImage.setSelected(isFavourite);
        }

        @Override
        public void onErrorNoNetwork(Boolean isFavourite) {

        }
    };

    protected abstract String getEntryWord(T entry);

    /**
     * Loads the content of the entry at index and hands it to showContent.
     */
    protected abstract void loadContent(int index);

    protected abstract void checkFavourite(T entry);

    /**
     * type 1 removes the favourite and type 0 adds it.
     */
    protected abstract void setFavourite(T entry, int type);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_detail);

        // Starts with an empty title; showEntry sets the entry's word.
        setupTopBar("");
        likeImage = (ImageView) findViewById(R.id.ivLike);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextText = (TextView) findViewById(R.id.tvNext);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.rlPrev).setOnClickListener(this);
        findViewById(R.id.rlNext).setOnClickListener(this);
        findViewById(R.id.rlLike).setOnClickListener(this);
    }

    /**
     * Reads the list and the tapped index from the Bundle under key, and shows that entry.
     */
    void showEntries(String key) {
        Bundle bundle = getIntent().getBundleExtra(key);
        // getBundleExtra returns null when no Bundle is stored under key, so every caller must
        // pass one together with a serialized list of the subclass's entry type.
        entries = (ArrayList<T>) bundle.getSerializable("objects");
        // getInt gives 0 when "index" is absent, so the first entry is shown.
        showEntry(bundle.getInt("index"));
    }

    void showEntry(int index) {
        position = index;
        // index is not range-checked here; onClick checks it before it calls this method.
        titleText.setText(getEntryWord(entries.get(position)));
        // The ends of the list grey out their button.
        prevText.setTextColor(Color.parseColor(position > 0 ? "#025197" : "#c9c7c7"));
        nextText.setTextColor(Color.parseColor(position < entries.size() - 1 ? "#025197" : "#c9c7c7"));
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // Both requests start together and may finish in either order, because the icon and the
        // content are updated separately.
        checkFavourite(entries.get(position));
        loadContent(position);
    }

    /**
     * Content that arrives for an entry no longer shown is dropped.
     */
    void showContent(int index, String content) {
        // For example, the user is on entry 2 and taps next, so position becomes 3; a late reply
        // for 2 arrives with index 2, which is not 3, and is dropped, so the page never shows one
        // entry's text under another's title.
        if (index != position) {
            return;
        }
        // The heading is the entry's word, and content is inserted as HTML markup inside the
        // entry_content div.
        String html = "<!DOCTYPE html>\n<html>\n<head>\n"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n"
                + "<link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n"
                + "</head>\n<body>\n<div class=\"entry_content\">"
                + "<h1 class=\"pagetitle\">" + getEntryWord(entries.get(index)) + "</h1>"
                + content + "</div>\n</body>\n</html>";
        webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlPrev) {
            // At index 0 prev does nothing, which matches its greyed button; next checks the last
            // index the same way.
            if (position > 0) {
                showEntry(position - 1);
            }
        } else if (id == R.id.rlNext) {
            if (position < entries.size() - 1) {
                showEntry(position + 1);
            }
        } else if (id == R.id.rlLike) {
            // A selected icon sends 1 so the favourite is removed, and an unselected one sends 0
            // so it is added; the new state returns through likeListener.
            setFavourite(entries.get(position), likeImage.isSelected() ? 1 : 0);
        }
    }
}
