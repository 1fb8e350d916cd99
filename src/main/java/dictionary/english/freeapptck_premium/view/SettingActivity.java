/*
 * Settings screen that sends every tap through one onClick and both switches through
 * onCheckedChanged, each keyed on the view id. Theme colour, dictionary language, tab type and
 * notification opt-in are stored in AppPreferences; the notification switch also subscribes to or
 * unsubscribes from a Firebase Messaging topic. Clearing favourites or history and picking a
 * colour go through child activities started for a result, and onActivityResult reads their
 * extras, then calls DictionaryDatabase or repaints the theme. When a rewarded video from
 * AdsManager pays out, both ad flags are zeroed and saved through ConfigManager. onCreate must
 * bind views before applyThemeColor and create the managers it sets up.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.ads.AdsManager;
import dictionary.english.freeapptck_premium.data.ConfigManager;
import dictionary.english.freeapptck_premium.data.DictionaryDatabase;
import dictionary.english.freeapptck_premium.data.model.AccountInfo;
import dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck_premium.utils.AdsHelper;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * resetFavoritesType and resetHistoryType go out as the TYPE extra to the confirmation screen
     * and are compared against the TYPE that comes back in onActivityResult.
     */
    public static String resetFavoritesType = "RESET_FAVORITES";
    public static String resetHistoryType = "RESET_HISTORY";
    public static String downloadDbType = "DOWNLOAD_DB";
    public static String donateType = "DONATE";

    /**
     * Tags the ColorActivity request; the chosen colour is applied only when the result code
     * equals RESULT_CODE_COLOR (201), so any other result leaves the theme as it was.
     */
    public static int REQUEST_CODE_COLOR = 200;
    public static int RESULT_CODE_COLOR = 201;

    RelativeLayout removeAdsLayout;
    RelativeLayout clearFavouriteLayout;
    RelativeLayout clearHistoryLayout;
    RelativeLayout rulesLayout;
    RelativeLayout tellFriendsLayout;
    RelativeLayout usAppLayout;
    RelativeLayout fanpageLayout;
    RelativeLayout rateBox;
    RelativeLayout colorLayout;
    Button rateCancelButton;
    Button rateOkButton;
    RelativeLayout aboutWebsiteLayout;

    RelativeLayout dictionaryLayout;
    RelativeLayout popupDictLayout;
    RelativeLayout dict1Layout;
    RelativeLayout dict2Layout;

    TextView dictionaryText;
    TextView blueText;
    TextView greenText;
    TextView redText;

    Switch tabSwitch;
    Switch notificationsSwitch;
    ProgressBar progressBar;

    ImageView closeButton;

    RelativeLayout topBar;

    DictionaryDatabase dictionaryDatabase;

    RelativeLayout disableAdsLayout;
    RelativeLayout downloadLayout;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    /**
     * Stays null until onCreate runs; showDisableAdsAd dereferences it.
     */
    AdsManager adsManager = null;

    ConfigManager configManager = null;
    /**
     * Reloaded from configManager each time a video reward arrives, so it is never used stale.
     */
    AccountInfo appConfig;

    AdsHelper adsHelper;

    /**
     * Maps the three names sent by onClick to the hex strings applyThemeColor recognises, for
     * example "green" becomes "#03AE9E". It stores the value and repaints at once.
     */
    private void setThemeColor(String color) {
        String colorHex = "";

        if (color.equals("blue")) {
            colorHex = "#025197";
        } else if (color.equals("green")) {
            colorHex = "#03AE9E";
        } else if (color.equals("red")) {
            colorHex = "#B80E1D";
        }

        AppPreferences.setThemeColor(this, colorHex);
        this.applyThemeColor();
    }

    /**
     * Toggling rather than hiding means the popup closes only if it is showing; if it were hidden,
     * this call would open it.
     */
    private void setDictionary(String name) {
        AppPreferences.setLanguage(this, name);

        this.toggleDictPopup();
    }

    /**
     * Needs topBar and the three colour labels bound, so it runs after bindViews.
     */
    private void applyThemeColor() {
        String color = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));

        // Exactly one label is selected for the three known hex values. Any other stored colour,
        // such as one returned by ColorActivity, clears all three.
        if (color.equals("#025197")) {
            blueText.setSelected(true);
            redText.setSelected(false);
        } else if (color.equals("#03AE9E")) {
            blueText.setSelected(false);
            redText.setSelected(false);
            greenText.setSelected(true);
            // The green branch returns early because it has already set greenText; every other
            // branch falls through to the line below, which clears green.
            return;
        } else if (color.equals("#B80E1D")) {
            blueText.setSelected(false);
            redText.setSelected(true);
        } else {
            blueText.setSelected(false);
            redText.setSelected(false);
        }

        greenText.setSelected(false);
    }

    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

        closeButton = (ImageView) findViewById(R.id.ivClose);
        removeAdsLayout = (RelativeLayout) findViewById(R.id.rlRemoveAds);
        disableAdsLayout = (RelativeLayout) findViewById(R.id.rlDisableAdsView);
        clearFavouriteLayout = (RelativeLayout) findViewById(R.id.rlClearFavourite);
        clearHistoryLayout = (RelativeLayout) findViewById(R.id.rlClearHistory);
        rulesLayout = (RelativeLayout) findViewById(R.id.rlRules);
        tellFriendsLayout = (RelativeLayout) findViewById(R.id.rlTellFiends);
        usAppLayout = (RelativeLayout) findViewById(R.id.rlUsApp);
        fanpageLayout = (RelativeLayout) findViewById(R.id.rlFanpage);
        rateBox = (RelativeLayout) findViewById(R.id.rlBoxRate);
        rateCancelButton = (Button) findViewById(R.id.btnRateCancel);
        rateOkButton = (Button) findViewById(R.id.btnRateOk);
        aboutWebsiteLayout = (RelativeLayout) findViewById(R.id.rlAboutWebsite);
        dictionaryLayout = (RelativeLayout) findViewById(R.id.rlDictionary);
        popupDictLayout = (RelativeLayout) findViewById(R.id.rlPopupDict);
        dict1Layout = (RelativeLayout) findViewById(R.id.rlDict1);
        dict2Layout = (RelativeLayout) findViewById(R.id.rlDict2);
        dictionaryText = (TextView) findViewById(R.id.tvDictionary);
        blueText = (TextView) findViewById(R.id.tvBlue);
        greenText = (TextView) findViewById(R.id.tvGreen);
        redText = (TextView) findViewById(R.id.tvRed);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        tabSwitch = (Switch) findViewById(R.id.SwitchTab);
        notificationsSwitch = (Switch) findViewById(R.id.SwitchNotifications);

        downloadLayout = (RelativeLayout) findViewById(R.id.rlDownload);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        colorLayout = (RelativeLayout) findViewById(R.id.rlColor);

        // These two rows are hidden from the start; they still get click listeners below, but a
        // GONE view cannot be tapped.
        usAppLayout.setVisibility(View.GONE);
        disableAdsLayout.setVisibility(View.GONE);


        closeButton.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        disableAdsLayout.setOnClickListener(this);
        clearFavouriteLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        tellFriendsLayout.setOnClickListener(this);
        usAppLayout.setOnClickListener(this);
        fanpageLayout.setOnClickListener(this);
        rateCancelButton.setOnClickListener(this);
        rateOkButton.setOnClickListener(this);
        aboutWebsiteLayout.setOnClickListener(this);
        dictionaryLayout.setOnClickListener(this);
        popupDictLayout.setOnClickListener(this);
        dict1Layout.setOnClickListener(this);
        dict2Layout.setOnClickListener(this);

        blueText.setOnClickListener(this);
        greenText.setOnClickListener(this);
        redText.setOnClickListener(this);

        tabSwitch.setOnCheckedChangeListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this);
        downloadLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 456 is shared by both confirmation helpers, so the returned TYPE decides
        // which reset runs. The try also catches a null Intent or missing extras, which throw
        // NullPointerException and are only printed.
        if (requestCode == 456) {
            try {
                String type = data.getStringExtra("TYPE");
                String status = data.getStringExtra("STATUS");


                // Nothing is reset unless STATUS is exactly "OK". Both resets are passed the
                // currently stored language.
                if (status.equals("OK")) {
                    if (type.equals(resetFavoritesType)) {
                        String language = AppPreferences.getLanguage(this);
                        dictionaryDatabase.resetFavorites(language);
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(resetHistoryType)) {
                        String language = AppPreferences.getLanguage(this);
                        dictionaryDatabase.resetHistory(language);
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(downloadDbType)) {

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_COLOR) {

            // This branch sits outside the try, so the COLOR extra is read from the returned
            // intent and cast to String without a guard.
            if (resultCode == RESULT_CODE_COLOR) {
                String color = (String) data.getSerializableExtra("COLOR");
                AppPreferences.setThemeColor(this, color);
                this.applyThemeColor();
            }
        }


    }

    /**
     * Opens the confirmation screen with request code 456; the favourites are cleared later in
     * onActivityResult, only if the result carries STATUS "OK".
     */
    private void confirmClearFavourites() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your favorites ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", SettingActivity.resetFavoritesType);

        this.startActivityForResult(intent, 456);
    }

    /**
     * Same flow as confirmClearFavourites, but its TYPE leads onActivityResult to call
     * resetHistory.
     */
    private void confirmClearHistory() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your history ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", SettingActivity.resetHistoryType);

        this.startActivityForResult(intent, 456);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        int id = compoundButton.getId();

        if (R.id.SwitchTab == id) {
            AppPreferences.setTabType(this, b);

        } else if (R.id.SwitchNotifications == id) {

            if (b) {
                // Subscribe and unsubscribe read the same string resource, so turning the switch
                // off removes exactly the topic that turning it on added.
                FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.default_notification_word_day));
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getString(R.string.default_notification_word_day));
            }

            // The preference is written after the topic call, whichever way the switch moved.
            AppPreferences.setNotificationsEnabled(this, b);
        }
    }

    /**
     * Shared by the dictionary row, the popup layout itself and setDictionary; each call flips the
     * popup between VISIBLE and GONE.
     */
    private void toggleDictPopup() {
        if (popupDictLayout.getVisibility() == View.VISIBLE) {
            popupDictLayout.setVisibility(View.GONE);
        } else {
            popupDictLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.btnRateCancel) {
            rateBox.setVisibility(View.GONE);
        } else if (id == R.id.btnRateOk) {
            // Opens the store listing for this package through ACTION_VIEW, so whichever app
            // handles the link receives it.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck_premium");
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(rateIntent);
        } else if (id == R.id.rlRemoveAds) {

        } else if (id == R.id.rlClearFavourite) {
            this.confirmClearFavourites();
        } else if (id == R.id.rlClearHistory) {
            this.confirmClearHistory();
        } else if (id == R.id.rlUsApp) {
            Intent intent = new Intent(this, UsAppActivity.class);
            startActivity(intent);
        } else if (id == R.id.rlTellFiends) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dictionary.english.freeapptck_premium");
            sendIntent.setType("text/plain");
            // The share text is wrapped in a chooser with an empty title, so the user always picks
            // the target app.
            Intent intent = Intent.createChooser(sendIntent, "");
            startActivity(intent);
        } else if (id == R.id.rlFanpage) {
            Intent intent = null;
            try {
                PackageManager pm = getPackageManager();
                // getPackageInfo throws NameNotFoundException when the named app package is
                // absent. The catch below then falls back to a web page, and either way an intent
                // is started.
                pm.getPackageInfo("com.facebook.katana", 0);
                //Checks if FB is even installed.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000")); //Trys to make intent with FB's URI
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/samplepage")); //catches and opens a url to the desired page
            }
            startActivity(intent);
        } else if (id == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.appwebsite.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (id == R.id.rlRules) {
            Intent intent = new Intent(this, RulesActivity.class);
            startActivity(intent);
        } else if (id == R.id.rlDisableAdsView) {
            // The spinner is shown before the ad is requested, and each of the three listener
            // callbacks hides it again.
            progressBar.setVisibility(View.VISIBLE);
            this.showDisableAdsAd();
        } else if (id == R.id.rlDictionary || id == R.id.rlPopupDict) {
            this.toggleDictPopup();
        } else if (id == R.id.rlDict1) {
            // The label is taken from dict_11, the same string onCreate shows for
            // "english-longman", so it matches after a restart.
            this.setDictionary("english-longman");
            dictionaryText.setText(getResources().getString(R.string.dict_11));
        } else if (id == R.id.rlDict2) {
            this.setDictionary("thai-english");
            dictionaryText.setText(getResources().getString(R.string.dict_22));
        } else if (id == R.id.tvBlue) {
            this.setThemeColor("blue");
        } else if (id == R.id.tvGreen) {
            this.setThemeColor("green");
        } else if (id == R.id.tvRed) {
            this.setThemeColor("red");
        } else if (id == R.id.rlDownload) {
            this.openDownloadData();
        } else if (id == R.id.rlColor) {
            Intent intent = new Intent(this, ColorActivity.class);
            startActivityForResult(intent, SettingActivity.REQUEST_CODE_COLOR);
        }
    }

    private void openDownloadData() {
        Intent intent = new Intent(this, DownloadDataActivity.class);
        startActivity(intent);
    }

    private void showDisableAdsAd() {


        // Ad unit id comes from the ads_video_1 string resource.
        adsManager.showVideoAd(getResources().getString(R.string.ads_video_1), new AdsManager.VideoAdListener() {
            @Override
            public void onAdClosed() {
                // Closing the video without a reward only shows a toast and hides the spinner; the
                // stored config is untouched.
                Toast.makeText(SettingActivity.this, "Close Ads", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAdRewarded() {
                progressBar.setVisibility(View.GONE);

                // Reads the current AccountInfo, sets both flags to 0 and saves it back, so any
                // other fields in it are kept.
                appConfig = configManager.getAccountInfo();

                appConfig.setRemoveAdsFlag(0);
                appConfig.setDisableAdsFlag(0);

                configManager.saveAccountInfo(appConfig);

                Toast.makeText(SettingActivity.this, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailed() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Order matters: applyThemeColor reads views set by bindViews, and the managers must exist
        // before the user can tap the ad row.
        this.bindViews();
        this.applyThemeColor();
        adsManager = new AdsManager(this);
        configManager = new ConfigManager(this);


        tabSwitch.setChecked(AppPreferences.getTabType(this));
        notificationsSwitch.setChecked(AppPreferences.isNotificationsEnabled(this));

        String language = AppPreferences.getLanguage(this);

        // Any stored language other than "english-longman" shows the dict_22 label.
        if (language.equals("english-longman")) {
            dictionaryText.setText(getResources().getString(R.string.dict_11));
        } else {
            dictionaryText.setText(getResources().getString(R.string.dict_22));
        }

        // Used only by onActivityResult to run the confirmed resets.
        dictionaryDatabase = new DictionaryDatabase(this);

        adsHelper = new AdsHelper(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
