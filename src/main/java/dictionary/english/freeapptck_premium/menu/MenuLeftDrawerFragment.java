/*
 * Runs a left navigation drawer menu whose rows either close the drawer or open another screen, a
 * web page or the settings screen. onCreateView inflates the layout, and bindViews looks up each
 * row, hides four of them and sends all their clicks to onClick, which maps the clicked view id to
 * an Intent. The host activity must call setupDrawer after the view exists so the fragment holds
 * the DrawerLayout that the home row closes and the toggle that records the first drawer opening.
 * That first-open flag lives in a private preference file so it survives restarts, and onResume
 * repaints the two header rows from the current theme colour.
 */
package dictionary.english.freeapptck_premium.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.translate.TranslateActivity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.DictionaryUsActivity;
import dictionary.english.freeapptck_premium.view.FavouriteWordTabActivity;
import dictionary.english.freeapptck_premium.view.HistorySearchWordActivity;
import dictionary.english.freeapptck_premium.view.LongmanStoreActivity;
import dictionary.english.freeapptck_premium.view.MyVocabularyActivity;
import dictionary.english.freeapptck_premium.view.PremiumActivity;
import dictionary.english.freeapptck_premium.view.PronunciationActivity;
import dictionary.english.freeapptck_premium.view.QuizzesEnglishActivity;
import dictionary.english.freeapptck_premium.view.RecordActivity;
import dictionary.english.freeapptck_premium.view.SettingActivity;
import dictionary.english.freeapptck_premium.view.TopWordsActivity;
import dictionary.english.freeapptck_premium.view.TopicActivity;
import dictionary.english.freeapptck_premium.view.UsAppActivity;

public class MenuLeftDrawerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Row views stay null until onCreateView runs bindViews, so applyThemeColors and onClick
     * depend on that order.
     */
    RelativeLayout w1Layout;
    RelativeLayout w2Layout;
    RelativeLayout homeLayout;
    RelativeLayout testLayout;
    RelativeLayout favouriteLayout;
    RelativeLayout historyLayout;
    RelativeLayout settingLayout;
    RelativeLayout recordLayout;
    RelativeLayout usAppLayout;
    RelativeLayout ratingLayout;
    RelativeLayout aboutWebsiteLayout;
    RelativeLayout translateLayout;
    RelativeLayout topicLayout;
    RelativeLayout pronunciationLayout;
    RelativeLayout dictionaryUsLayout;
    ImageView helpImage;
    RelativeLayout premiumLayout;
    RelativeLayout topWordsWLayout;
    RelativeLayout topWordsSLayout;
    RelativeLayout longmanStoreLayout;
    RelativeLayout wrapperLayout ;
    RelativeLayout myVocabularyLayout;
    View menuView;

    /**
     * Loaded in onCreate from the stored text; set to true and persisted the first time the drawer
     * opens, and never written back to false by this class.
     */
    private boolean userLearnedDrawer;
    /**
     * True only when onCreate received a non-null bundle, meaning the fragment is being recreated
     * rather than created for the first time.
     */
    private boolean hasSavedState;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Null until setupDrawer runs, which is why the home branch of onClick checks it before
     * closing the drawer.
     */
    private DrawerLayout drawerLayout = null;
    private View drawerContainer;

    public MenuLeftDrawerFragment() {
    }

    /**
     * Writes one string into the private "TEST_PREF" file; apply() updates the in-memory copy at
     * once and writes to disk in the background, so a getPreference call right after already sees
     * the new value.
     */
    public static void savePreference(Context c, String key, String value) {
        SharedPreferences sp = c.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Must run after menuView is inflated; every lookup assumes its id exists in the layout,
     * otherwise the setVisibility or setOnClickListener call on that row throws a
     * NullPointerException.
     */
    private void bindViews() {
        w1Layout = (RelativeLayout) menuView.findViewById(R.id.rlW1);
        w2Layout = (RelativeLayout) menuView.findViewById(R.id.rlW2);
        favouriteLayout = (RelativeLayout) menuView.findViewById(R.id.rlFavourite);
        wrapperLayout = (RelativeLayout) menuView.findViewById(R.id.rlWrapper);
        historyLayout = (RelativeLayout) menuView.findViewById(R.id.rlHistory);
        homeLayout = (RelativeLayout) menuView.findViewById(R.id.rlHome);
        settingLayout = (RelativeLayout) menuView.findViewById(R.id.rlSetting);
        recordLayout = (RelativeLayout) menuView.findViewById(R.id.rlRecord);
        usAppLayout = (RelativeLayout) menuView.findViewById(R.id.rlUsApp);
        ratingLayout = (RelativeLayout) menuView.findViewById(R.id.rlRating);
        aboutWebsiteLayout = (RelativeLayout) menuView.findViewById(R.id.rlAboutWebsite);
        translateLayout = (RelativeLayout) menuView.findViewById(R.id.rlTranslate);
        topicLayout = (RelativeLayout) menuView.findViewById(R.id.rlTopic);
        pronunciationLayout = (RelativeLayout) menuView.findViewById(R.id.rlPronunciation);
        helpImage = (ImageView) menuView.findViewById(R.id.ivHelp);
        premiumLayout = (RelativeLayout) menuView.findViewById(R.id.rlPremium);
        testLayout = (RelativeLayout) menuView.findViewById(R.id.rlTest);
        dictionaryUsLayout = (RelativeLayout) menuView.findViewById(R.id.rlDictionaryUs);
        topWordsSLayout = (RelativeLayout) menuView.findViewById(R.id.rlTopwordS);
        topWordsWLayout = (RelativeLayout) menuView.findViewById(R.id.rlTopwordW);
        longmanStoreLayout = (RelativeLayout) menuView.findViewById(R.id.rlLongmanStore);
        myVocabularyLayout = (RelativeLayout) menuView.findViewById(R.id.rlMyVocabulary);

        //ẩn view
        usAppLayout.setVisibility(View.GONE);
        premiumLayout.setVisibility(View.GONE);
        longmanStoreLayout.setVisibility(View.GONE);
        dictionaryUsLayout.setVisibility(View.GONE);

        // The four hidden rows still get this listener, and onClick keeps branches for them, so
        // they act normally if they are ever made visible again.
        favouriteLayout.setOnClickListener(this);
        wrapperLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        usAppLayout.setOnClickListener(this);
        ratingLayout.setOnClickListener(this);
        aboutWebsiteLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        pronunciationLayout.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        dictionaryUsLayout.setOnClickListener(this);
        topWordsSLayout.setOnClickListener(this);
        topWordsWLayout.setOnClickListener(this);
        longmanStoreLayout.setOnClickListener(this);
        myVocabularyLayout.setOnClickListener(this);
    }

    /**
     * Reads from the same "TEST_PREF" file that savePreference writes; returns defaultValue when
     * the key was never stored.
     */
    public static String getPreference(Context c, String key, String defaultValue) {
        SharedPreferences sp = c.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        String result = sp.getString(key, defaultValue);

        return result;
    }

    /**
     * The first header row always takes the theme colour; the second takes a paired shade for
     * three known theme values and otherwise repeats the theme colour. Example: "#03AE9E" gives
     * the first row "#03AE9E" and the second "#449e95", while "#123456" gives both rows "#123456".
     * Color.parseColor throws IllegalArgumentException if the stored text is not a valid colour.
     */
    private void applyThemeColors() {
        String colorAccent = AppPreferences.getThemeColor(getContext());

        w1Layout.setBackgroundColor(Color.parseColor(colorAccent));
        // equals is case-sensitive, so a stored "#03ae9e" matches no branch and the second row
        // falls through to the theme colour itself.
        if (colorAccent.equals("#025197")){
            w2Layout.setBackgroundColor(Color.parseColor("#1e6db1"));
        } else if(colorAccent.equals("#03AE9E")){
            w2Layout.setBackgroundColor(Color.parseColor("#449e95"));
        }else if(colorAccent.equals("#B80E1D")) {
            w2Layout.setBackgroundColor(Color.parseColor("#ce313e"));
        } else {
            w2Layout.setBackgroundColor(Color.parseColor(colorAccent));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        menuView = inflater.inflate(R.layout.activity_left_menu, container, false);
        bindViews();
        return menuView;
    }

    /**
     * fragmentID is the id of the drawer's container view in the activity layout; getActivity()
     * must be non-null here, so call this only while the fragment is attached.
     */
    public void setupDrawer(int fragmentID, DrawerLayout layout, Toolbar toolbar) {
        drawerContainer = getActivity().findViewById(fragmentID);
        this.drawerLayout = layout;

        this.drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(getActivity(), layout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The flag is saved once as the text "true", which onCreate turns back into a
                // boolean with Boolean.valueOf.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    savePreference(MenuLeftDrawerFragment.this.getActivity(), "KEY_USER_LEARNED_DRAWER", userLearnedDrawer + "");
                }

                // Makes the activity rebuild its options menu so its items can reflect whether the
                // drawer is open or closed.
                MenuLeftDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MenuLeftDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };
        if (!userLearnedDrawer && !hasSavedState) {

        }
        // setDrawerListener replaces any listener already set on the layout rather than adding a
        // second one.
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // syncState is posted so it runs after the pending layout pass, when the drawer's open or
        // closed state has settled.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // With the indicator disabled the toggle no longer draws its drawer icon on the toolbar.
        drawerToggle.setDrawerIndicatorEnabled(false);  // tắt biểu tượng navigation
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.valueOf gives true only for "true" in any letter case, so a missing key (default
        // "false") or any other text reads as false.
        userLearnedDrawer = Boolean.valueOf(getPreference(getActivity(), "KEY_USER_LEARNED_DRAWER", "false"));

        if (savedInstanceState != null) {    //savedInstanceState ko phải là bộ nhớ đệm, để lưu instance của APP trước khi bị Destroy
            hasSavedState = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Home only closes the drawer. Settings, rating and website start their own activity and
        // return early; every other matched row builds an intent that the shared startActivity at
        // the end launches.
        Intent intent;
        if (view.getId() == R.id.rlHome) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
            return;
        } else if (view.getId() == R.id.rlFavourite) {
             intent = new Intent(getActivity(), FavouriteWordTabActivity.class);
        } else if (view.getId() == R.id.rlHistory) {
             intent = new Intent(getActivity(), HistorySearchWordActivity.class);
        } else if (view.getId() == R.id.rlSetting) {
             intent = new Intent(getActivity(), SettingActivity.class);
            // Started with a request code so the result comes back to this fragment's
            // onActivityResult, unlike every other row.
            startActivityForResult(intent, 4567);
            return;
        } else if (view.getId() == R.id.rlRating) {
            // ACTION_VIEW hands the link to whatever app handles web addresses; if none is
            // installed, startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck_premium");
             intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return;
        } else if (view.getId() == R.id.rlRecord) {
             intent = new Intent(getActivity(), RecordActivity.class);
        } else if (view.getId() == R.id.rlUsApp) {
             intent = new Intent(getActivity(), UsAppActivity.class);
        } else if (view.getId() == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.dictionary-app.example");
             intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return;
        } else if (view.getId() == R.id.rlTranslate) {
             intent = new Intent(getActivity(), TranslateActivity.class);
        } else if (view.getId() == R.id.rlTopic) {
            intent = new Intent(getActivity(), TopicActivity.class);
        } else if (view.getId() == R.id.rlPronunciation || view.getId() == R.id.ivHelp) {
             intent = new Intent(getActivity(), PronunciationActivity.class);
        } else if (view.getId() == R.id.rlPremium) {
             intent = new Intent(getActivity(), PremiumActivity.class);
        } else if (view.getId() == R.id.rlTest) {
             intent = new Intent(getActivity(), QuizzesEnglishActivity.class);
        } else if (view.getId() == R.id.rlDictionaryUs) {
            intent = new Intent(getActivity(), DictionaryUsActivity.class);
        } else if (view.getId() == R.id.rlTopwordS) {
            // Both top-words rows open one activity and differ only in the "TYPE" extra, "S" here
            // and "W" below.
            intent = new Intent(getContext(),TopWordsActivity.class);
            intent.putExtra("TYPE","S");
        }else if (view.getId() == R.id.rlTopwordW) {
            intent = new Intent(getContext(),TopWordsActivity.class);
            intent.putExtra("TYPE","W");
        }else if (view.getId() == R.id.rlLongmanStore) {
            intent = new Intent(getActivity(), LongmanStoreActivity.class);
        }  else if(view.getId() == R.id.rlMyVocabulary){
            intent = new Intent(getActivity(), MyVocabularyActivity.class);
        }else {
            // The wrapper row is registered in bindViews but matches no branch, so its clicks end
            // here with no action.
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so a theme chosen on another screen shows as soon as the user
        // returns.
        applyThemeColors();
    }
}
