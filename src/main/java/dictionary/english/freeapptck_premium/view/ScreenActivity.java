package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

/**
 * A screen under the shared top bar (screens_top_bar): the bar and the status bar take the stored
 * theme colour, the title is set, and the close button finishes the screen.
 */
public abstract class ScreenActivity extends BaseActivity {

    RelativeLayout topBar;
    TextView titleText;
    ImageView closeButton;

    protected void setupTopBar(String title) {
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }
}
