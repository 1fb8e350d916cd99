/*
 * Shows a grid of preset theme colors and sends the one the user taps back to the activity that
 * started this one. onCreate binds the views, fills the color list, attaches it to the grid
 * through a ColorAdapter, then tints the status bar and top bar with the saved theme color. A tap
 * puts the chosen hex string in the COLOR extra, sets result code
 * SettingActivity.RESULT_CODE_COLOR and finishes. The close button finishes without setting any
 * result, so the caller receives Android's default canceled result.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.ColorAdapter;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

import java.util.ArrayList;

public class ColorActivity extends BaseActivity implements OnClickListener {

        WebView webView;
        RelativeLayout wrapperLayout, contentLayout, topBar;
        ImageView closeButton;
        ColorAdapter colorAdapter = null;
        /**
         * Grid position n shows colors.get(n), and the click handler depends on that same index.
         */
        ArrayList<String> colors = new ArrayList<String>();
        GridView colorGrid;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout must be inflated before findViews, because findViewById finds nothing
                // until then.
                setContentView(R.layout.activity_color);
                findViews();
                loadColors();
                // The list is filled before the adapter is built here, so the grid shows every
                // color on its first draw.
                setUpColorsLayout();
                applyStatusBarColor();
        }

        private void applyStatusBarColor() {
                String color = AppPreferences.getThemeColor(this);
                // setStatusBarColor exists only from API 21. Drawing the bar background has to be
                // enabled and translucent status cleared for that color to show.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(Color.parseColor(color));
                }
                // The top bar is tinted on every API level, while the status bar is tinted only on
                // newer ones.
                topBar.setBackgroundColor(Color.parseColor(color));
        }

        private void setUpColorsLayout() {
                colorAdapter = new ColorAdapter(this,R.layout.adapter_item_color_gripview, colors);
                colorGrid.setAdapter(colorAdapter);
                colorGrid.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                                // The Intent that started this screen is reused as the result, so
                                // any extras it already held go back along with COLOR.
                                Intent mIntent = getIntent();
                                // The tapped position indexes straight into colors; for example,
                                // the first cell returns #F1948A.
                                mIntent.putExtra("COLOR", colors.get(position));
                                setResult(SettingActivity.RESULT_CODE_COLOR, mIntent);
                                finish();
                        }
                });
        }

        private void findViews() {
                wrapperLayout       = (RelativeLayout) findViewById(R.id.rlWrapper);
                contentLayout       = (RelativeLayout) findViewById(R.id.rlContent);
                topBar       		= (RelativeLayout) findViewById(R.id.rlTopBar);
                webView             = (WebView) findViewById(R.id.webview);
                closeButton         = (ImageView) findViewById(R.id.ivClose);
                colorGrid           = (GridView) findViewById(R.id.gridview);
                closeButton.setOnClickListener(this);
        }

        /**
         * Adds 49 hex strings in the order the grid shows them. Each is a #RRGGBB value that
         * Color.parseColor can read.
         */
        private void loadColors() {

                colors.add("#F1948A");
                colors.add("#C39BD3");
                colors.add("#7FB3D5");
                colors.add("#5499C7");
                colors.add("#85C1E9");
                colors.add("#48C9B0");
                colors.add("#45B39D");
                colors.add("#7DCEA0");
                colors.add("#82E0AA");
                colors.add("#F7DC6F");
                colors.add("#F39C12");
                colors.add("#F8C471");
                colors.add("#F39C12");
                colors.add("#EB984E");
                colors.add("#E59866");
                colors.add("#D35400");
                colors.add("#C0392B");
                colors.add("#9B59B6");
                colors.add("#7D3C98");
                colors.add("#2471A3");
                colors.add("#3498DB");
                colors.add("#1ABC9C");
                colors.add("#16A085");
                colors.add("#27AE60");
                colors.add("#2ECC71");
                colors.add("#F1C40F");
                colors.add("#F39C12");
                colors.add("#E67E22");
                colors.add("#D35400");
                colors.add("#A93226");
                colors.add("#CB4335");
                colors.add("#76448A");
                colors.add("#6C3483");
                colors.add("#1F618D");
                colors.add("#21618C");
                colors.add("#21618C");
                colors.add("#117864");
                colors.add("#0E6655");
                colors.add("#196F3D");
                colors.add("#1D8348");
                colors.add("#9A7D0A");
                colors.add("#9C640C");
                colors.add("#935116");
                colors.add("#873600");
                colors.add("#2C3E50");
                colors.add("#34495E");
                colors.add("#212F3C");
                colors.add("#7F8C8D");
                colors.add("#1B2631");
        }


        @Override
        public void onClick(View v) {
                // Only the close button is registered with this listener, so a click from any
                // other view does nothing.
                if(R.id.ivClose == v.getId()){
                        finish();
                }
        }

}
