/*
 * A small dialog-sized window: it inflates its layout, binds two language labels and sets its own
 * size to 270 by 181 dp.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;

public class SwitchLanguageActivity  extends AppCompatActivity {

    TextView englishSpanishText;
    TextView spanishEnglishText;

    public void bindViews() {

        englishSpanishText = (TextView) findViewById(R.id.tvEnglishSpanish);
        spanishEnglishText = (TextView) findViewById(R.id.tvSpanishEnglish);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        this.bindViews();

        // Uses the system-wide display metrics rather than the activity's own resources.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

        // Turns dp into pixels; at density 2.0 this gives 540 by 362 px, and the int cast drops
        // any fraction.
        int width = (int)(270 * dm.density);
        int height = (int)(181 * dm.density);
        getWindow().setLayout(width, height);

    }
}
