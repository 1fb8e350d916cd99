/*
 * Base class for the app's secondary screens. A subclass sets its layout, then calls setupTopBar
 * to title the bar, wire the close button and paint the bar and status bar in the theme colour.
 * List screens call setupList instead, which does both and prepares recyclerList, and then call
 * showList once their data arrives. openDetail opens a detail screen on a list entry, and decode
 * reads an enciphered database column.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.CipherUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A screen under the shared top bar (screens_top_bar): the bar and the status bar take the stored
 * theme colour, the title is set, and the close button finishes the screen.
 */
public abstract class ScreenActivity extends BaseActivity {

    TextView titleText;
    ImageView closeButton;
    /**
     * Set only by setupList; showList depends on it and on notificationText.
     */
    RecyclerView recyclerList;
    TextView notificationText;

    /**
     * Must run after setContentView, because it looks up the bar's views in the current layout.
     */
    protected void setupTopBar(String title) {
        titleText = (TextView) findViewById(R.id.tvTitle);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        titleText.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String color = AppPreferences.getThemeColor(this);
        // Colouring the status bar needs API 21. Older devices keep their default status bar,
        // while the top bar is still coloured below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        findViewById(R.id.rlTopBar).setBackgroundColor(Color.parseColor(color));
    }

    /**
     * A list screen: the layout with its top bar, its list (recyclerList) and its "No result"
     * line (tvNotification).
     */
    void setupList(int layout, String title) {
        setContentView(layout);
        setupTopBar(title);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
    }

    void showList(int count, RecyclerView.Adapter adapter) {
        // The no-result line shows only when count is 0. The adapter is set either way.
        notificationText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        recyclerList.setAdapter(adapter);
    }

    /**
     * Opens a detail screen on the list's entry at position, as the main screen does.
     */
    void openDetail(Class<?> screen, String key, ArrayList<? extends Serializable> list, int position) {
        Intent intent = new Intent(this, screen);
        Bundle bundle = new Bundle();
        // The whole list and the start index travel in a bundle under the given key, such as
        // "WORD" for the word detail screen. The empty type differs from the "topic" type that the
        // topic screen sends.
        bundle.putSerializable("objects", list);
        bundle.putInt("index", position);
        bundle.putString("type", "");
        intent.putExtra(key, bundle);
        startActivity(intent);
    }

    /**
     * A stored column, deciphered.
     */
    static String decode(Cursor cursor, int column) {
        String text = cursor.getString(column);
        // If deciphering fails for any reason, the stored text is returned as it is.
        try {
            return CipherUtils.decrypt(text, CipherKeys.key);
        } catch (Exception e) {
            return text;
        }
    }
}
