/*
 * Downloads one offline data package, chosen by the "TYPE" extra, then unpacks it and loads its
 * entries into local stores. A tap on the download area moves the screen from idle to downloading
 * and, on Android 6 and later, asks for storage permission first. The download is started by an
 * alarm broadcast whose receiver runs DownloadTask once a network is present. DownloadTask writes
 * the zip into the lm.dict folder and re-arms the alarm, resuming with a Range header, until the
 * byte counts match. An inner task then extracts the zip, and InsertDatabaseTask parses each
 * listed text file as a JSON array and passes every entry to the store for that type. The shared
 * int downloadState decides what the back key, the close button and repeated taps may do, and it
 * ends at 3 once the offline flag is saved.
 */
package dictionary.english.freeapptck_premium.view;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.CollocationDataSource;
import dictionary.english.freeapptck_premium.model.CultureInterator;
import dictionary.english.freeapptck_premium.data.DictionaryDatabase;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.model.ThesaurusInterator;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.ThesaurusEntry;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;
import dictionary.english.freeapptck_premium.utils.CipherKeys;
import dictionary.english.freeapptck_premium.utils.CipherUtils;
import dictionary.english.freeapptck_premium.utils.ZipExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves both the close icon and the download area; onClick tells them apart by
 * view id.
 */
public class DownloadDataDetailActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout topBarLayout;
    ImageView closeButton;
    TextView titleText;
    RelativeLayout downloadLayout;
    ImageView downloadIcon;
    TextView statusText;
    ProgressBar progressBar;

    /**
     * Registered in startDownload. Set back to null after a failure, so onDestroy unregisters it
     * only while it is still live.
     */
    BroadcastReceiver downloadReceiver;
    AlarmManager alarmManager;
    /**
     * Each alarm broadcast creates a new DownloadTask; this field holds only the latest one.
     */
    DownloadTask downloadTask;
    /**
     * Resume point kept across DownloadTask runs. downloadStarted becomes true after the first
     * chunk is written, downloadedBytes counts bytes already in the file, and totalBytes is the
     * expected full size. onPostExecute compares the two byte counts to decide whether the
     * download is finished.
     */
    boolean downloadStarted;
    long downloadedBytes;
    long totalBytes;

    /**
     * Static, so the receiver reads whatever URL the most recent initViews set when the broadcast
     * arrives.
     */
    public static String downloadUrl;
    public static String zipFileName;
    /**
     * Used only as the denominator in the "k/N" status text; each branch of initViews sets it to
     * the number of names it adds.
     */
    int totalFiles = 0;
    /**
     * Names of the extracted text files, in the order InsertDatabaseTask reads them. Each one is
     * resolved inside the same lm.dict folder the zip is extracted into.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    /**
     * All five stores are built in initViews, but InsertDatabaseTask calls only the one that
     * matches dataType.
     */
    DictionaryDatabase dictionaryInserter = null;
    CollocationDataSource collocationInserter = null;
    CultureInterator cultureInserter = null;
    ThesaurusInterator thesaurusInserter = null;
    WordRepository oxfordInserter = null;
    /**
     * Static. Read by InsertDatabaseTask to choose a store, and when the success flag is saved.
     */
    static String dataType;

    /**
     * Created once in startDownload. It is reused for every retry alarm and cancelled after a
     * successful insert.
     */
    PendingIntent alarmIntent = null;

    /*
        Download state:
            -2 - insert database
            -1 - unzip data
            0  - downloading
            1  - None
            3  - done
        */
    int downloadState = 1;

    /**
     * bindViews must run before applyThemeColor and initViews, because both of those use the views
     * it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data_detail);
        bindViews();
        applyThemeColor();
        initViews();
    }

    /**
     * Looks up the views by id and routes the close icon and the download area to onClick.
     */
    private void bindViews() {
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        titleText = (TextView) findViewById(R.id.tvO);
        downloadLayout = (RelativeLayout) findViewById(R.id.rlSubDownload);
        downloadIcon = (ImageView) findViewById(R.id.ivDownload);
        statusText = (TextView) findViewById(R.id.tvDictionaryN);
        progressBar = (ProgressBar) findViewById(R.id.progress_dictionary);

        closeButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed code, so the stored theme
     * string must be a valid color. The status bar is tinted only from Lollipop on, because
     * setStatusBarColor needs API 21.
     */
    private void applyThemeColor() {
        String colorCode = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorCode));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(colorCode));
        downloadLayout.setBackgroundColor(Color.parseColor(colorCode));
    }

    /**
     * The "TYPE" extra must be present, since calling equals on null throws. A value that matches
     * no branch leaves fileNames empty and totalFiles at 0, so the insert step later has nothing
     * to read.
     */
    private void initViews() {
        dictionaryInserter = new DictionaryDatabase(this);
        collocationInserter = new CollocationDataSource(this);
        cultureInserter = new CultureInterator(this);
        thesaurusInserter = new ThesaurusInterator(this);
        oxfordInserter = new WordRepository(this);

        // Kept in a static field so the inner tasks can read it after onCreate has returned.
        dataType = getIntent().getStringExtra("TYPE");
        if (dataType.equals("dictionary")) {
            titleText.setText("Dictionary");
            // Matches the 35 names added below, so the status text reads from "1/35" up to
            // "35/35".
            totalFiles = 35;
            downloadUrl = "https://v2.dictionary-data.example/resources/longman/static/dictionary/dictionary.zip";
            zipFileName = "dictionary.zip";
            fileNames.add("dictionary_1.txt");
            fileNames.add("dictionary_2.txt");
            fileNames.add("dictionary_3.txt");
            fileNames.add("dictionary_4.txt");
            fileNames.add("dictionary_5.txt");
            fileNames.add("dictionary_6.txt");
            fileNames.add("dictionary_7.txt");
            fileNames.add("dictionary_8.txt");
            fileNames.add("dictionary_9.txt");
            fileNames.add("dictionary_10.txt");
            fileNames.add("dictionary_11.txt");
            fileNames.add("dictionary_12.txt");
            fileNames.add("dictionary_13.txt");
            fileNames.add("dictionary_14.txt");
            fileNames.add("dictionary_15.txt");
            fileNames.add("dictionary_16.txt");
            fileNames.add("dictionary_17.txt");
            fileNames.add("dictionary_18.txt");
            fileNames.add("dictionary_19.txt");
            fileNames.add("dictionary_20.txt");
            fileNames.add("dictionary_21.txt");
            fileNames.add("dictionary_22.txt");
            fileNames.add("dictionary_23.txt");
            fileNames.add("dictionary_24.txt");
            fileNames.add("dictionary_25.txt");
            fileNames.add("dictionary_26.txt");
            fileNames.add("dictionary_27.txt");
            fileNames.add("dictionary_28.txt");
            fileNames.add("dictionary_29.txt");
            fileNames.add("dictionary_30.txt");
            fileNames.add("dictionary_31.txt");
            fileNames.add("dictionary_32.txt");
            fileNames.add("dictionary_33.txt");
            fileNames.add("dictionary_34.txt");
            fileNames.add("dictionary_35.txt");
        } else if (dataType.equals("collocations")) {
            totalFiles = 5;
            titleText.setText("Collocations");
            downloadUrl = "https://v2.dictionary-data.example/resources/longman/static/collocations/collocations.zip";
            zipFileName = "collocations.zip";
            fileNames.add("collocations_1.txt");
            fileNames.add("collocations_2.txt");
            fileNames.add("collocations_3.txt");
            fileNames.add("collocations_4.txt");
            fileNames.add("collocations_5.txt");
        } else if (dataType.equals("culture")) {
            titleText.setText("Culture");
            totalFiles = 6;
            downloadUrl = "https://v2.dictionary-data.example/resources/longman/static/culture/culture.zip";
            zipFileName = "culture.zip";
            fileNames.add("culture_1.txt");
            fileNames.add("culture_2.txt");
            fileNames.add("culture_3.txt");
            fileNames.add("culture_4.txt");
            fileNames.add("culture_5.txt");
            fileNames.add("culture_6.txt");
        } else if (dataType.equals("thesaurus")) {
            titleText.setText("Thesaurus");
            totalFiles = 6;
            downloadUrl = "https://v2.dictionary-data.example/resources/longman/static/thesaurus/thesaurus.zip";
            zipFileName = "thesaurus.zip";
            fileNames.add("thesaurus_1.txt");
            fileNames.add("thesaurus_2.txt");
            fileNames.add("thesaurus_3.txt");
            fileNames.add("thesaurus_4.txt");
            fileNames.add("thesaurus_5.txt");
            fileNames.add("thesaurus_6.txt");
        } else if (dataType.equals("oxford")) {
            titleText.setText("Oxford");
            totalFiles = 45;
            downloadUrl = "https://v2.dictionary-data.example/resources/longman/static/oxford/oxford.zip";
            zipFileName = "oxford.zip";
            fileNames.add("oxford_1.txt");
            fileNames.add("oxford_2.txt");
            fileNames.add("oxford_3.txt");
            fileNames.add("oxford_4.txt");
            fileNames.add("oxford_5.txt");
            fileNames.add("oxford_6.txt");
            fileNames.add("oxford_7.txt");
            fileNames.add("oxford_8.txt");
            fileNames.add("oxford_9.txt");
            fileNames.add("oxford_10.txt");
            fileNames.add("oxford_11.txt");
            fileNames.add("oxford_12.txt");
            fileNames.add("oxford_13.txt");
            fileNames.add("oxford_14.txt");
            fileNames.add("oxford_15.txt");
            fileNames.add("oxford_16.txt");
            fileNames.add("oxford_17.txt");
            fileNames.add("oxford_18.txt");
            fileNames.add("oxford_19.txt");
            fileNames.add("oxford_20.txt");
            fileNames.add("oxford_21.txt");
            fileNames.add("oxford_22.txt");
            fileNames.add("oxford_23.txt");
            fileNames.add("oxford_24.txt");
            fileNames.add("oxford_25.txt");
            fileNames.add("oxford_26.txt");
            fileNames.add("oxford_27.txt");
            fileNames.add("oxford_28.txt");
            fileNames.add("oxford_29.txt");
            fileNames.add("oxford_30.txt");
            fileNames.add("oxford_31.txt");
            fileNames.add("oxford_32.txt");
            fileNames.add("oxford_33.txt");
            fileNames.add("oxford_34.txt");
            fileNames.add("oxford_35.txt");
            fileNames.add("oxford_36.txt");
            fileNames.add("oxford_37.txt");
            fileNames.add("oxford_38.txt");
            fileNames.add("oxford_39.txt");
            fileNames.add("oxford_40.txt");
            fileNames.add("oxford_41.txt");
            fileNames.add("oxford_42.txt");
            fileNames.add("oxford_43.txt");
            fileNames.add("oxford_44.txt");
            fileNames.add("oxford_45.txt");
        }

    }

    /**
     * Only idle (1) or done (3) lets back close the screen. In the downloading, unzip and insert
     * states a toast is shown and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (downloadState == 1 || downloadState == 3) {
            super.onBackPressed();
        } else if (downloadState == 0) {
            Toast.makeText(DownloadDataDetailActivity.this, "Is downloading"
                    , Toast.LENGTH_SHORT).show();
        } else if (downloadState == -1) {
            Toast.makeText(DownloadDataDetailActivity.this, "Is unzip"
                    , Toast.LENGTH_SHORT).show();
        } else if (downloadState == -2) {
            Toast.makeText(DownloadDataDetailActivity.this, "Is insert databases"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Close follows the same rules as the back key. A tap on the download area starts work only
     * from idle (1); every other state just reports itself with a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                if (downloadState == 1) {
                    finish();
                } else if (downloadState == 0) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Is downloading"
                            , Toast.LENGTH_SHORT).show();
                } else if (downloadState == -1) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Is unzip"
                            , Toast.LENGTH_SHORT).show();
                } else if (downloadState == -2) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Is insert databases"
                            , Toast.LENGTH_SHORT).show();
                } else if (downloadState == 3) {
                    finish();
                }
                break;
            case R.id.rlSubDownload:
                if (downloadState == 1) {
                    // The state moves to 0 before the permission flow, so a second tap while the
                    // dialog is open only shows a toast. A cancelled dialog or a denied request
                    // sets it back to 1.
                    downloadState = 0;
                    requestStorageAndDownload();
                } else if (downloadState == 0) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Is downloading"
                            , Toast.LENGTH_SHORT).show();
                } else if (downloadState == -1) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Is unzip"
                            , Toast.LENGTH_SHORT).show();
                } else if (downloadState == -2) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Is insert databases"
                            , Toast.LENGTH_SHORT).show();
                } else if (downloadState == 3) {
                    Toast.makeText(DownloadDataDetailActivity.this, "Success!"
                            , Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    /**
     * Up to API 22, storage permission is granted at install, so the download starts at once. From
     * API 23 the permission is checked at runtime. Request code 100 must match the case handled in
     * onRequestPermissionsResult.
     */
    private void requestStorageAndDownload() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                startDownload(getDataFilePath(zipFileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // True when the user has denied the permission before; an explanation dialog is
                // shown first, and its OK button makes the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadDataDetailActivity.this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DownloadDataDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    // a dismissed explanation requests nothing: the screen is free again
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadState = 1;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            } else {
                try {
                    startDownload(getDataFilePath(zipFileName));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty grantResults array means the request was interrupted; it is treated like a denial
     * and returns the screen to idle so the user can tap again. On a grant, the lm.dict folder is
     * created and the download starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 100: {
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        downloadState = 1;
                        break;
                    }
                    File file;
                    // Uses the external storage root when it exists, otherwise the app's private
                    // files directory, following the same rule as getDataFilePath.
                    if (Environment.getExternalStorageDirectory().exists()) {
                        file = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    } else {
                        file = new File(getFilesDir().getAbsolutePath() + "/lm.dict");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }

                    try {
                        startDownload(getDataFilePath(zipFileName));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the null
     * check skips that case, because the failure paths null the field after they unregister.
     */
    @Override
    protected void onDestroy() {
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Returns the absolute path of the lm.dict folder. The folder sits under the external storage
     * root when that exists, otherwise under the app's files directory, and is created if it is
     * missing. mkdir makes only this one level, and File drops the trailing slash from the
     * returned path.
     */
    public String getDataDirPath() {
        File file;
        if (Environment.getExternalStorageDirectory().exists()) {
            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/");
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/");
        } else {
            file = new File(getFilesDir().getAbsolutePath() + "/lm.dict/");
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(getFilesDir().getAbsolutePath() + "/lm.dict/");
        }
        return file.getAbsolutePath();
    }

    /**
     * Same folder rule as getDataDirPath, but returns the path of a file inside it. For example,
     * "culture.zip" becomes "<root>/lm.dict/culture.zip". It serves both the downloaded zip and
     * every extracted text file, so the extractor must write those files directly into this
     * folder.
     */
    private String getDataFilePath(String name) throws FileNotFoundException {
        File file;
        if (Environment.getExternalStorageDirectory().exists()) {
            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/");
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + name);
        } else {
            file = new File(getFilesDir().getAbsolutePath() + "/lm.dict/");
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + name);
        }
        return file.getAbsolutePath();
    }

    /**
     * Does not download here. It registers a receiver for an action equal to the package name,
     * then sets an ELAPSED_REALTIME_WAKEUP alarm with trigger time 0, which is already past, so
     * the broadcast fires at once. Every broadcast, the first one and each retry armed in
     * onPostExecute, starts a fresh DownloadTask that writes to dataFilePath.
     */
    private void startDownload(final String dataFilePath) {
        statusText.setText("Downloading...");

        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The Handler is created inside onReceive, which runs on the main thread, so
                // execute is called from the main thread as AsyncTask requires. Without a network
                // it reposts itself every 4000 ms until one appears.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkAvailable()) {
                            downloadTask = new DownloadTask(DownloadDataDetailActivity.this, dataFilePath);
                            downloadTask.execute(downloadUrl);
                            // The state is set again on every retry, so it still reads 0 while the
                            // alarm keeps firing.
                            downloadState = 0;
                        } else {
                            Toast.makeText(getApplicationContext(), "No wifi connected", Toast.LENGTH_LONG).show();
                            handler.postDelayed(this, 4000);
                        }
                    }
                }, 0);
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(getPackageName()));
        // Flags are 0 and the request code and Intent stay the same, so each retry alarm goes to
        // this same PendingIntent and the receiver above.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                getPackageName()), 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, alarmIntent);
    }

    /**
     * Returns true for any active network type that is connected or still connecting. A null
     * active network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null on success or cancellation, or the text of the exception on failure. It reads
     * and writes the outer resume fields from its background thread, so only one instance may run
     * at a time; the alarm chain arms the next run only from onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private String dataFilePath;

        public DownloadTask(Context context, String dataFilePath) {
            this.context = context;
            this.dataFilePath = dataFilePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // keep the CPU running while the file is downloaded
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off. The outer finally
            // releases it on every path, including the early return on cancel.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            try {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(sUrl[0]);
                    connection = (HttpURLConnection) url.openConnection();

                    // resume a partial download from the bytes already received
                    if (downloadStarted) {
                        // Asks for the rest of the file. After 1048576 bytes the header reads
                        // "bytes=1048576-", and a server that honours it answers with partial
                        // content, not 200.
                        connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                        Log.e("sampleuser", "File length is " + new File(dataFilePath).length());
                        Log.e("sampleuser", "Set range to " + downloadedBytes);
                    }

                    connection.connect();

                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("sampleuser", "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                    }
                    // a server that ignores the range sends the whole file again: start the file over
                    if (downloadStarted && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        downloadStarted = false;
                        downloadedBytes = 0;
                    }

                    // When resuming, the content length covers only the remainder, so the bytes
                    // already on disk are added: 1000000 stored plus 4000000 remaining gives
                    // 5000000. getContentLength returns -1 when the length is unknown.
                    long total = 0;
                    if (downloadStarted) {
                        total = downloadedBytes + connection.getContentLength();
                    } else {
                        total = connection.getContentLength();
                    }
                    totalBytes = total;
                    Log.e("sampleuser", "File length is " + total);

                    // download the file
                    input = connection.getInputStream();
                    // Append mode continues the partial file. Otherwise the file is truncated and
                    // written from the start.
                    if (downloadStarted) {
                        output = new FileOutputStream(dataFilePath, true);
                    } else {
                        output = new FileOutputStream(dataFilePath);
                    }

                    byte data[] = new byte[4096];
                    int count;
                    // Reads in 4096-byte chunks. The percentage is computed in long arithmetic
                    // before the cast, so large files do not overflow: 2500000 of 5000000 gives
                    // 50. Progress is skipped when the total is not positive.
                    while ((count = input.read(data)) != -1) {
                        // Cancelling returns null like a success, but AsyncTask then calls
                        // onCancelled, not onPostExecute, so no retry is armed.
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        // Set after the first chunk, so a later run sends a Range header even if
                        // this one is interrupted mid-stream.
                        downloadStarted = true;
                        downloadedBytes = downloadedBytes + count;
                        if (total > 0)
                            publishProgress((int) (downloadedBytes * 100 / total));
                        output.write(data, 0, count);
                        Log.e("sampleuser", "Downloaded so far : " + downloadedBytes);
                    }
                    // with no content length, the whole file is what was read
                    if (connection.getContentLength() < 0)
                        totalBytes = downloadedBytes;


                } catch (Exception e) {
                    // A dropped connection lands here with downloadedBytes still holding what was
                    // counted. The unequal counts then make onPostExecute arm a retry that resumes
                    // from that point.
                    return e.toString();
                } finally {
                    // The output is closed first so the written bytes are flushed before the next
                    // run appends to the same file; close errors are ignored.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
                return null;
            } finally {
                wakeLock.release();
            }
        }

        /**
         * Runs on the main thread. It switches the bar from indeterminate to a 0–100 scale and
         * shows the percentage.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            final int downloadProgress = progress[0];
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(downloadProgress);
            statusText.setText("Downloading " + downloadProgress + "%");
        }

        /**
         * Three outcomes follow. An error shows a toast. Equal byte counts with no error start
         * extraction. Unequal counts arm another alarm 4000 ms later, which leads the receiver to
         * a new DownloadTask that resumes.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else if (totalBytes == downloadedBytes) {
                // An anonymous task for the unzip step. Its onPreExecute moves the state to -1 so
                // back and close are held while files are extracted.
                new AsyncTask<Void, Integer, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        statusText.setText("Processing...");
                        progressBar.setProgress(0);
                        downloadState = -1;
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {

                            // Reads the zip from the same path DownloadTask wrote to and extracts
                            // it flat into the lm.dict folder.
                            File file = new File(getDataFilePath(zipFileName));
                            ZipExtractor zipExtractor = new ZipExtractor(
                                    DownloadDataDetailActivity.this, file, getDataDirPath(), new ZipExtractor.ExtractListener() {
                                @Override
                                public void onStart() {
                                    progressBar.setIndeterminate(false);
                                    progressBar.setMax(100);
                                    progressBar.setProgress(0);
                                }

                                @Override
                                public void onProgress(int percentage, int fileCount) {
                                    publishProgress(percentage, fileCount);
                                }

                                @Override
                                public void onComplete(String message) {

                                }
                            });

                            zipExtractor.extract();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    // Deletes the zip whether or not extraction finished, ignoring any failure.
                    // The extracted text files are then handed to InsertDatabaseTask in fileNames
                    // order.
                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        try {
                            File file = new File(getDataFilePath(zipFileName));
                            file.delete();
                        } catch (Exception e) {
                        }
                        statusText.setText("Unzip complete");
                        new InsertDatabaseTask(DownloadDataDetailActivity.this, fileNames).execute();
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);

                        statusText.setText(values[1] + "/" + totalFiles + "  Unzip " + values[0] + "%");
                        progressBar.setProgress(values[0]);
                    }

                }.execute();
            }

            // A finished download, or one that failed before any bytes, clears the resume point so
            // the next tap starts a new file.
            if (totalBytes == downloadedBytes) {
                downloadStarted = false;
                downloadedBytes = 0;
                // failed before any data, with no retry armed: the screen is free again
                if (result != null) {
                    unregisterReceiver(downloadReceiver);
                    downloadReceiver = null;
                    downloadState = 1;
                }
            } else {
                Log.e("sampleuser", "Download not complete, trying again in 30 seconds");
                // The receiver is still registered, so this reuses alarmIntent to fire the same
                // broadcast after 4000 ms.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 4000, alarmIntent);
            }
        }
    }

    /**
     * Reads each named file, decodes its entries and stores them. It returns the exception text
     * for the first I/O, JSON or cipher failure, or null when every file has been processed.
     */
    private class InsertDatabaseTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private ArrayList<String> pendingFiles = new ArrayList<>();

        public InsertDatabaseTask(Context context, ArrayList<String> pendingFiles) {
            this.context = context;
            this.pendingFiles = pendingFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            statusText.setText("Insert Databases...");
            // State -2 keeps back and close blocked until onPostExecute sets the state to 1 or 3.
            downloadState = -2;
        }

        @Override
        protected String doInBackground(String... params) {

            // fileIndex is captured for the callbacks and reported 1-based, so the first file
            // shows as "1/N".
            for (int j = 0; j < pendingFiles.size(); j++) {
                final int fileIndex = j;
                progressBar.setProgress(0);
                try {
                    InputStream inputStream = null;
                    BufferedReader bufferedReader = null;
                    String line = "";
                    String JSON_STRING = "";

                    File file = new File(getDataFilePath(pendingFiles.get(j)));
                    inputStream = new FileInputStream(file);
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    // readLine strips line ends, so lines are joined directly. JSON needs no
                    // whitespace between tokens, so the array still parses.
                    while ((line = bufferedReader.readLine()) != null) {
                        JSON_STRING = JSON_STRING + line;
                    }
                    bufferedReader.close();
                    // Each file must hold one JSON array of objects, each with string fields "id"
                    // and "context".
                    final JSONArray jsonArray = new JSONArray(JSON_STRING);

                    for (int k = 0; k < jsonArray.length(); k++) {
                        final int entryIndex = k;
                        JSONObject obj = jsonArray.getJSONObject(k);
                        // The id is stored encrypted. CipherUtils.decrypt with CipherKeys.key must
                        // return decimal text for parseInt, and its cipher exceptions are caught
                        // below and end the task.
                        final int id = Integer.parseInt(CipherUtils.decrypt(obj.getString("id"), CipherKeys.key));
                        final String context = obj.getString("context");
                        if (dataType.equals("dictionary")) {
                            dictionaryInserter.insert(id, context, new ResultCallback<Word>() {
                                @Override
                                public void onResult(Word word) {

                                    // Progress comes from the entry index, not a running count:
                                    // entry 250 of 1000 gives 25, and the last entry of 100 gives
                                    // 99, so a file never shows 100 here.
                                    int progressPercent = (entryIndex * 100) / jsonArray.length();
                                    publishProgress(progressPercent, fileIndex + 1);
                                }

                                @Override
                                public void onError(Word word) {

                                }
                            });
                        } else if (dataType.equals("collocations")) {
                            collocationInserter.insert(id, context, new ResultCallback<Collocation>() {

                                @Override
                                public void onResult(Collocation word) {
                                    int progressPercent = (entryIndex * 100) / jsonArray.length();
                                    publishProgress(progressPercent, fileIndex + 1);
                                }

                                @Override
                                public void onError(Collocation word) {

                                }
                            });
                        } else if (dataType.equals("culture")) {
                            cultureInserter.insert(id, context, new LoadCallBackListenerOut<CultureEntry>() {

                                @Override
                                public void onSuccess(CultureEntry word) {
                                    int progressPercent = (entryIndex * 100) / jsonArray.length();
                                    publishProgress(progressPercent, fileIndex + 1);
                                }

                                @Override
                                public void onErrorNoNetwork(CultureEntry word) {

                                }
                            });
                        } else if (dataType.equals("thesaurus")) {
                            thesaurusInserter.insert(id, context, new LoadCallBackListenerOut<ThesaurusEntry>() {

                                @Override
                                public void onSuccess(ThesaurusEntry word) {
                                    int progressPercent = (entryIndex * 100) / jsonArray.length();
                                    publishProgress(progressPercent, fileIndex + 1);
                                }

                                @Override
                                public void onErrorNoNetwork(ThesaurusEntry word) {

                                }
                            });
                        } else if (dataType.equals("oxford")) {
                            // The "oxford" type inserts nothing new. It puts the content on the
                            // existing "word" record with this id through
                            // repo.UpdateContentOxford, and reports progress right away because no
                            // callback is involved.
                            Word word = new Word();
                            word.setId(id);
                            word.setOxfordContent(context);
                            oxfordInserter.repo.UpdateContentOxford("word", word, "1");
                            publishProgress((entryIndex * 100) / jsonArray.length(), fileIndex + 1);
                        }

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    return e.toString();
                } catch (JSONException e) {
                    return e.toString();
                } catch (NoSuchAlgorithmException e) {
                    return e.toString();
                } catch (InvalidKeyException e) {
                    return e.toString();
                } catch (InvalidAlgorithmParameterException e) {
                    return e.toString();
                } catch (NoSuchPaddingException e) {
                    return e.toString();
                } catch (BadPaddingException e) {
                    return e.toString();
                } catch (IllegalBlockSizeException e) {
                    return e.toString();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread and shows, for example, "2/35  Insert Databases 40%".
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            statusText.setText(values[1] + "/" + totalFiles + "  Insert Databases " + values[0] + "%");
            progressBar.setProgress(values[0]);

        }

        /**
         * On error it shows a toast, unregisters the receiver and returns to idle, leaving the
         * extracted files on disk. On success it saves the offline flag for dataType, marks the
         * screen done, cancels any pending retry alarm and deletes the extracted files.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Toast.makeText(context, "Insert error: " + s, Toast.LENGTH_LONG).show();
                // Nulling the field after unregistering keeps onDestroy from unregistering the
                // same receiver again.
                unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
                downloadState = 1;
                return;
            }
            AppPreferences.setOfflineDataFlag(DownloadDataDetailActivity.this, true, dataType);
            statusText.setText("Success!");
            downloadState = 3;
            statusText.setText("Success!");
            downloadIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
            progressBar.setVisibility(View.GONE);
            // Cancelling both the PendingIntent and the alarm means no late broadcast can start
            // another download. The receiver stays registered until onDestroy.
            alarmIntent.cancel();
            alarmManager.cancel(alarmIntent);

            // Deletes each extracted text file by name; a failed delete is ignored and the loop
            // continues.
            for (int n = 0; n < pendingFiles.size(); n++) {
                progressBar.setProgress(0);
                try {
                    File file = new File(getDataFilePath(pendingFiles.get(n)));
                    file.delete();
                }catch (Exception e) {}
            }
        }
    }
}
