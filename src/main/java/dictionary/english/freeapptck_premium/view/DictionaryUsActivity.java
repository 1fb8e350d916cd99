/*
 * Shows a list of entries, fetched by MoreAppInterator.GetListMoreApp with the key dict, in a
 * RecyclerView, and shows a progress bar while the data loads. On success the data is cast to
 * ArrayList<WordItem>, and showList hides the progress bar, reveals the list and attaches a new
 * DictionaryAdapter. The no-network callback passes its list to updateList, so on that path the
 * progress bar stays up and the list stays hidden. The top bar and status bar take the saved theme
 * color, and the close button finishes the screen.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.DictionaryAdapter;
import dictionary.english.freeapptck_premium.data.model.WordItem;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MoreAppInterator;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

import java.util.ArrayList;

public class DictionaryUsActivity extends BaseActivity implements OnClickListener{
        ImageView closeButton;
        RecyclerView recyclerList;
        ProgressBar progressBar;
        RelativeLayout topBar;
        DictionaryAdapter dictionaryAdapter = null;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_dictionary_us);
                bindViews();
                // Runs after bindViews because it tints topBar, which is null until the views are
                // bound.
                applyThemeColor();
                // The screen starts in its loading state, and only showList reverses it.
                progressBar.setVisibility(View.VISIBLE);
                recyclerList.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                // The layout manager is set before any adapter, so the RecyclerView can lay out
                // rows as soon as data arrives.
                recyclerList.setLayoutManager(layoutManager);
                MoreAppInterator.GetListMoreApp(this, "dict", new LoadCallBackListenerOut() {

                        @Override
                        public void onErrorNoNetwork(Object data) {
                                // The cast checks only that the object is an ArrayList; element
                                // types are not checked until an item is read as a WordItem.
                                ArrayList<WordItem> wordList = (ArrayList<WordItem>) data;
                                updateList(wordList);
                        }

                        @Override
                        public void onSuccess(Object data) {
                                ArrayList<WordItem> wordList = (ArrayList<WordItem>) data;
                                showList(wordList);
                        }

                        // Updates are accepted but change nothing; only onSuccess alters the
                        // screen.
                        public void updateList(ArrayList<WordItem> wordList) {
                        }

                        public void showList(ArrayList<WordItem> wordList) {
                                recyclerList.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // Each success builds a new adapter and replaces any earlier one.
                                dictionaryAdapter = new DictionaryAdapter(DictionaryUsActivity.this, wordList);

                                recyclerList.setItemAnimator(new DefaultItemAnimator());
                                recyclerList.setAdapter(dictionaryAdapter);
                        }
                });
        }

        private void bindViews(){
                closeButton 	= (ImageView)findViewById(R.id.ivClose);
                progressBar 	= (ProgressBar)findViewById(R.id.progressBar);
                recyclerList 	= (RecyclerView)findViewById(R.id.recyclerList);
                topBar 			= (RelativeLayout)findViewById(R.id.rlTopBar);
                closeButton.setOnClickListener(this);
        }

        private void applyThemeColor(){
                String color = AppPreferences.getThemeColor(this);
                // The status bar is tinted only on API 21 and above; the top bar is tinted on
                // every level.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(Color.parseColor(color));
                }
                topBar.setBackgroundColor(Color.parseColor(color));
        }

        @Override
        public void onClick(View v) {
                int id = v.getId();
                // The close button is the only view registered with this listener.
                if(id == R.id.ivClose){finish();}
        }
}
