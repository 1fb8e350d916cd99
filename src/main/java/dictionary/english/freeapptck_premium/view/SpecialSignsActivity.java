/*
 * Shows a bundled HTML help page from the app's assets in a WebView, under a top bar tinted with
 * the saved theme color. The status bar takes the same color on Lollipop and later, and the close
 * button just finishes the activity.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AppPreferences;

public class SpecialSignsActivity extends AppCompatActivity {

    WebView webView;
    ImageView closeButton;
    RelativeLayout wrapperLayout,contentLayout,topBar;

    /**
     * Reads the theme color from AppPreferences; Color.parseColor throws IllegalArgumentException
     * if that string is not a color it accepts.
     */
    private void applyStatusBarColor()
    {
        String currentColor= AppPreferences.getThemeColor(SpecialSignsActivity.this);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {


            Window window = SpecialSignsActivity.this.getWindow();
            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(currentColor));
        }
        topBar.setBackgroundColor(Color.parseColor(currentColor));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_signs);
        topBar= (RelativeLayout) findViewById(R.id.rlTopBar);
        wrapperLayout = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout =(RelativeLayout)findViewById(R.id.rlContent);
        // Runs after topBar is bound above, since the method sets its background.
        applyStatusBarColor();
        webView=(WebView)findViewById(R.id.webview);
        closeButton=(ImageView)findViewById(R.id.ivClose);
        webView.loadUrl("file:///android_asset/html/howtouse.html");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }



}
