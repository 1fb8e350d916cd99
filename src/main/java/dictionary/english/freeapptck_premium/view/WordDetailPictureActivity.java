/*
 * Shows one entry picture full screen. The title comes from the Word passed in the "WORD" extra,
 * and the bitmap is fetched with a Volley ImageRequest for the URL in "IMG". The progress bar
 * stays until the request ends either way, then gives way to the picture or to the notification
 * text.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.App;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

/**
 * Shows one picture of an entry: extras "WORD" (the Word) and "IMG" (the image URL).
 */
public class WordDetailPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before the request is queued, because the request callbacks read these
     * views.
     */
    private ImageView pictureImage;
    private ProgressBar progressBar;
    private TextView notificationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        TextView titleText = (TextView) findViewById(R.id.tvTitle);
        pictureImage = (ImageView) findViewById(R.id.ivPicture);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        findViewById(R.id.ivClose).setOnClickListener(this);
        // Tints the top bar with the theme colour stored in AppPreferences; Color.parseColor
        // throws if that stored string is not a colour.
        topBar.setBackgroundColor(Color.parseColor(AppPreferences.getThemeColor(this)));

        // The word is optional: without it the title keeps the layout's text, and the picture
        // still loads.
        Word word = (Word) getIntent().getSerializableExtra("WORD");
        if (word != null) {
            titleText.setText(word.getWord());
        }
        // A maximum width and height of zero ask Volley to decode the image at full size rather
        // than downsample it.
        ImageRequest request = new ImageRequest(getIntent().getStringExtra("IMG"), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                pictureImage.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is not retried; the user only sees the notification text.
                progressBar.setVisibility(View.GONE);
                notificationText.setVisibility(View.VISIBLE);
            }
        });
        // Nothing is fetched until the request joins the queue App provides.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the screen; other clicks routed here are ignored.
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
}
