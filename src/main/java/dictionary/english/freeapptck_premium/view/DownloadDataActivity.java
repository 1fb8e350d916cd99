/*
 * Shows whether each of five offline data sets (dictionary, collocations, culture, thesaurus and
 * oxford) is present, and opens DownloadDataDetailActivity for one that is missing. A set counts
 * as present when AppPreferences.isOfflineDataAvailable returns true for its key, and
 * updateDownloadStatus turns each flag into an icon and a status text. The status is drawn in
 * onCreate and drawn again in onResume, so a flag that changed while another screen was on top
 * shows when the user returns. A tap on a row checks the same flag again: a missing set opens the
 * detail screen with its key in the TYPE extra, and a present one only shows a toast.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

public class DownloadDataActivity extends BaseActivity implements OnClickListener {
        /**
         * There is one icon, status text, row and tinted sub-layout per data set, and the
         * dictionary set uses the ids without a suffix (ivDownload, tvDictionaryN, rlDictionary,
         * rlSubDownload).
         */
        ImageView closeButton, dictionaryIcon,collocationsIcon, cultureIcon, thesaurusIcon, oxfordIcon;
        TextView dictionaryStatus, collocationsStatus, cultureStatus, thesaurusStatus,oxfordStatus;
        RelativeLayout topBar, dictionaryLayout, dictionarySubLayout, collocationsLayout, cultureLayout, thesaurusLayout, oxfordLayout,
        collocationsSubLayout, cultureSubLayout, thesaurusSubLayout, oxfordSubLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_download_data);
                // Binding has to come first, because both calls after it use the fields it fills.
                bindViews();
                applyThemeColor();
                // onResume runs right after onCreate, so on first launch the status is drawn twice
                // with the same result.
                updateDownloadStatus();
        }



        @Override
        protected void onResume() {
                super.onResume();
                // Drawing again here picks up any flag that changed while this screen was not in
                // the foreground.
                updateDownloadStatus();
        }

        /**
         * Each block reads one key and sets its pair of views. True gives ic_action_done with
         * Success!, and false gives ic_action_file_download with Content!. The key strings here
         * must match the ones onClick checks and sends in TYPE, or the icon and the tap behavior
         * will disagree.
         */
        private void updateDownloadStatus() {
                if(AppPreferences.isOfflineDataAvailable(this, "dictionary")){
                        dictionaryIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                        dictionaryStatus.setText("Success!");
                }else {
                        dictionaryIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_file_download));
                        dictionaryStatus.setText("Content!");
                }
                if(AppPreferences.isOfflineDataAvailable(this, "collocations")){
                        collocationsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                        collocationsStatus.setText("Success!");
                }else {
                        collocationsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_file_download));
                        collocationsStatus.setText("Content!");
                }
                if(AppPreferences.isOfflineDataAvailable(this, "culture")){
                        cultureIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                        cultureStatus.setText("Success!");
                }else {
                        cultureIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_file_download));
                        cultureStatus.setText("Content!");
                }
                if(AppPreferences.isOfflineDataAvailable(this, "thesaurus")){
                        thesaurusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                        thesaurusStatus.setText("Success!");
                }else {
                        thesaurusIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_file_download));
                        thesaurusStatus.setText("Content!");
                }
                // oxford is the fifth key. Its views use the Oxford-suffixed ids, not the
                // unsuffixed dictionary ones.
                if(AppPreferences.isOfflineDataAvailable(this, "oxford")){
                        oxfordIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                        oxfordStatus.setText("Success!");
                }else {
                        oxfordIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_file_download));
                        oxfordStatus.setText("Content!");
                }
        }

        /**
         * Reads the saved color once but parses it for each view. A string that Color.parseColor
         * cannot read throws on the first parse, before any view is tinted.
         */
        private void applyThemeColor() {
                String color = AppPreferences.getThemeColor(this);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(Color.parseColor(color));
                }
                topBar.setBackgroundColor(Color.parseColor(color));
                // The status bar, the top bar and all five row sub-layouts share the one theme
                // color.
                dictionarySubLayout.setBackgroundColor(Color.parseColor(color));
                oxfordSubLayout.setBackgroundColor(Color.parseColor(color));
                collocationsSubLayout.setBackgroundColor(Color.parseColor(color));
                cultureSubLayout.setBackgroundColor(Color.parseColor(color));
                thesaurusSubLayout.setBackgroundColor(Color.parseColor(color));
        }

        /**
         * Looks up every view by id and registers this activity as the click listener for the
         * close button and the five rows. onClick then tells them apart by view id.
         */
        private void bindViews() {
                topBar              = (RelativeLayout)findViewById(R.id.rlTopBar);
                dictionaryLayout    = (RelativeLayout)findViewById(R.id.rlDictionary);
                dictionarySubLayout = (RelativeLayout)findViewById(R.id.rlSubDownload);
                dictionaryIcon      = (ImageView)findViewById(R.id.ivDownload);
                closeButton         = (ImageView)findViewById(R.id.ivClose);
                dictionaryStatus	= (TextView)findViewById(R.id.tvDictionaryN);
                collocationsSubLayout = (RelativeLayout)findViewById(R.id.rlSubDownloadCollocations);

                cultureSubLayout = (RelativeLayout)findViewById(R.id.rlSubDownloadCulture);
                thesaurusSubLayout = (RelativeLayout)findViewById(R.id.rlSubDownloadThesaurus);

                collocationsLayout  = (RelativeLayout)findViewById(R.id.rlCollocations);
                cultureLayout       = (RelativeLayout)findViewById(R.id.rlCulture);
                thesaurusLayout     = (RelativeLayout)findViewById(R.id.rlThesaurus);
                collocationsIcon    = (ImageView)findViewById(R.id.ivDownloadCollocations);
                cultureIcon         = (ImageView)findViewById(R.id.ivDownloadCulture);
                thesaurusIcon       = (ImageView)findViewById(R.id.ivDownloadThesaurus);
                collocationsStatus  = (TextView)findViewById(R.id.tvCollocationsN);
                cultureStatus       = (TextView)findViewById(R.id.tvCultureN);
                thesaurusStatus     = (TextView)findViewById(R.id.tvThesaurusN);
                // The Oxford row uses its own ids, so its views stay separate from the plain
                // dictionary row.
                oxfordLayout	  	= (RelativeLayout)findViewById(R.id.rlDictionaryOxford);
                oxfordSubLayout   	= (RelativeLayout)findViewById(R.id.rlSubDownloadOxford);
                oxfordIcon	  	 	= (ImageView)findViewById(R.id.ivDownloadOxford);
                oxfordStatus	  	= (TextView)findViewById(R.id.tvDictionaryNOxford);
                // Only the close button and the five row layouts are registered, so onClick sees
                // only their ids.
                closeButton.setOnClickListener(this);
                dictionaryLayout.setOnClickListener(this);
                collocationsLayout.setOnClickListener(this);
                cultureLayout.setOnClickListener(this);
                thesaurusLayout.setOnClickListener(this);
                oxfordLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                Intent mIntent;
                // The view id selects one branch; an id that matches none of them is ignored.
                int id = v.getId();
                if(id == R.id.ivClose){
                        finish();
                }else if(id == R.id.rlDictionary){
                        // The flag is read again at tap time, not taken from the drawn icon, so
                        // the choice reflects what is stored now.
                        if(!AppPreferences.isOfflineDataAvailable(this, "dictionary")){
                                mIntent = new Intent(this, DownloadDataDetailActivity.class);
                                // TYPE carries the same key that the flag is stored under.
                                mIntent.putExtra("TYPE", "dictionary");
                                startActivity(mIntent);
                        }else {
                                // A set that is already present opens no screen; the user sees
                                // only a short toast.
                                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                        }
                }else if(id == R.id.rlCollocations){
                        if(!AppPreferences.isOfflineDataAvailable(this, "collocations")){
                                mIntent = new Intent(this, DownloadDataDetailActivity.class);
                                mIntent.putExtra("TYPE", "collocations");
                                startActivity(mIntent);
                        }else {
                                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                        }
                }else if(id == R.id.rlCulture){
                        if(!AppPreferences.isOfflineDataAvailable(this, "culture")){
                                mIntent = new Intent(this, DownloadDataDetailActivity.class);
                                mIntent.putExtra("TYPE", "culture");
                                startActivity(mIntent);
                        }else {
                                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                        }
                }else if(id == R.id.rlThesaurus){
                        if(!AppPreferences.isOfflineDataAvailable(this, "thesaurus")){
                                mIntent = new Intent(this, DownloadDataDetailActivity.class);
                                mIntent.putExtra("TYPE", "thesaurus");
                                startActivity(mIntent);
                        }else {
                                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                        }
                }else if(id == R.id.rlDictionaryOxford){
                        // The Oxford row checks and sends the key oxford, the same key
                        // updateDownloadStatus reads for its icon.
                        if(!AppPreferences.isOfflineDataAvailable(this, "oxford")){
                                mIntent = new Intent(this, DownloadDataDetailActivity.class);
                                mIntent.putExtra("TYPE", "oxford");
                                startActivity(mIntent);
                        }else {
                                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                        }
                }
        }
}
