/*
 * Help screen: it places a banner through AdsHelper, using the unit id from the ads_2 string and
 * the wrapper and content layouts, then loads a bundled HTML page into a WebView. The close icon
 * finishes the activity.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AdsHelper;

public class RulesActivity extends AppCompatActivity {


    WebView helpWebView;
    ImageView closeButton;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

        AdsHelper adsHelper = new AdsHelper(this);
        String bannerUnitId = getResources().getString(R.string.ads_2);
        // The banner is set up before the WebView is found, with wrapperLayout and contentLayout
        // passed as the containers.
        adsHelper.showBanner(bannerUnitId, wrapperLayout, contentLayout);

        helpWebView = (WebView) findViewById(R.id.webview);
        closeButton = (ImageView) findViewById(R.id.ivClose);

        String url = "file:///android_asset/help/help.html";
        helpWebView.loadUrl(url);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
