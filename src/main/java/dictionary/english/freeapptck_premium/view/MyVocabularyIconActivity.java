/*
 * Lets the user pick an icon from a fixed set of drawables shown in a grid. The caller passes the
 * current icon's name, and that cell gets a grey background. A tap sends the picked name back with
 * result code 101 and closes the screen. The close button finishes without setting a result.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

/**
 * Icon picker for a vocabulary group: extra "ICON" marks the current icon; a tap returns result
 * 101 with "ICON", the chosen drawable's name.
 */
public class MyVocabularyIconActivity extends BaseActivity {
    /**
     * The grid shows these drawable names in this order, so grid position n is ICONS[n]. The
     * picked name is what goes back to the caller, so each entry needs a drawable of the same
     * name.
     */
    private static final String[] ICONS = {
            "voca_1", "voca_2", "voca_3", "voca_4", "voca_5", "voca_6", "voca_7", "voca_8", "voca_29"};
    /**
     * The caller's current icon name. It is null when the extra is absent, and then no cell is
     * highlighted.
     */
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);
        icon = getIntent().getStringExtra("ICON");
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        topBar.setBackgroundColor(Color.parseColor(AppPreferences.getThemeColor(this)));
        ((TextView) findViewById(R.id.tvTitle)).setText("Choose icon");
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets no result, so the caller gets the default cancelled result and
                // keeps its icon.
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gvIcon);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ICONS.length;
            }

            @Override
            public Object getItem(int position) {
                return ICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are recycled, so every property below is set again for each position, not
                // only on new views.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(MyVocabularyIconActivity.this);
                // This is 64 dp in pixels. At density 2.0 it is 128 px, and the padding below is
                // 16 px on each side.
                int size = (int) (64 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setPadding(size / 8, size / 8, size / 8, size / 8);
                // The drawable is looked up by name at run time, so the name in ICONS is the only
                // link to the resource.
                image.setImageResource(getResources().getIdentifier(ICONS[position], "drawable", getPackageName()));
                // Grey marks the current icon. The transparent branch is needed because a recycled
                // cell may still carry the grey of another position.
                image.setBackgroundColor(ICONS[position].equals(icon) ? Color.parseColor("#9E9E9E") : Color.TRANSPARENT);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("ICON", ICONS[position]);
                // The caller must check for result code 101, not RESULT_OK, to receive the name.
                setResult(101, data);
                finish();
            }
        });
    }
}
