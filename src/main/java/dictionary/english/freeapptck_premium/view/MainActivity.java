/*
 * Runs the main screen: text typed, shared or spoken into the search box goes to one of four
 * presenters picked by the search type saved in AppPreferences, and their results come back
 * through the on...Results methods, which rebuild the shared recyclerList. With the box empty, the
 * saved home type shows a day-by-day WebView page, a guide grid or the top-words list. Preferences
 * are the shared state: click handlers write search type, match mode, language and home type, and
 * searches and onResume read them back. onCreate must bind views and build presenters and data
 * sources before any text change or home load uses them.
 */
package dictionary.english.freeapptck_premium.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.CollocationListAdapter;
import dictionary.english.freeapptck_premium.adapter.CultureListAdapter;
import dictionary.english.freeapptck_premium.adapter.GuideListAdapter;
import dictionary.english.freeapptck_premium.adapter.RecentWordAdapter;
import dictionary.english.freeapptck_premium.adapter.ThesaurusListAdapter;
import dictionary.english.freeapptck_premium.adapter.SearchWordAdapter;
import dictionary.english.freeapptck_premium.data.CollocationDataSource;
import dictionary.english.freeapptck_premium.data.DictionaryDatabase;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.GuideTopic;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.presenter.CollocationPresenter;
import dictionary.english.freeapptck_premium.presenter.CulturePresenter;
import dictionary.english.freeapptck_premium.presenter.ThesaurusPresenter;
import dictionary.english.freeapptck_premium.presenter.WordPresenter;
import dictionary.english.freeapptck_premium.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.BaseActivity;
import dictionary.english.freeapptck_premium.utils.KeyboardUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that plays several roles at once. It is the TextWatcher for the search box and
 * the click listener for every tappable view and popup entry, with onClick dispatching on view id.
 * It is also the result listener for all four presenters and the RecognitionListener for voice
 * search, so all screen state lives in the fields of this class.
 */
public class MainActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, CollocationResultsListener, WordResultsListener,
        CultureResultsListener, ThesaurusResultsListener, RecognitionListener {

    /**
     * Only onError and onResults act on recognition. The other RecognitionListener callbacks
     * (sound level, audio buffer, partial results, events, and the start and end of speech) are
     * required by the interface and left empty.
     */
    @Override
    public void onRmsChanged(float rmsdB) {

    }
    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }
    @Override
    public void onError(int errorCode) {
        // On error the overlay is hidden and the recognizer destroyed. The next tap on the voice
        // icon therefore takes the "open" branch and creates a new recognizer.
        voiceLayout.setVisibility(View.GONE);
        speechRecognizer.destroy();
    }

    @Override
    public void onResults(Bundle results) {

        // Candidates come from the recognizer in its own order. startVoiceRecognition sets
        // EXTRA_MAX_RESULTS to 5, so there are at most five here, and only the first one is used.
        ArrayList<String> sttStrings = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Nothing is searched when the recognizer returned no candidate or an empty first string.
        // The overlay still closes below in either case.
        if (sttStrings.size() > 0){
            String query = sttStrings.get(0).toString();

            if (query.length() > 0) {

                // setText fires afterTextChanged through the watcher registered in bindViews. That
                // watcher already hides the home sections, sets searchQuery and starts a search,
                // so the explicit branch below searches the same text a second time for the saved
                // type.
                searchEditText.setText(query);
                // Moves the caret to the end of the recognized text. For example, after "good
                // morning" it sits at offset 12.
                searchEditText.setSelection(searchEditText.getText().length());

                // The saved search type picks the presenter, and a value matching none of the four
                // strings runs no search here. Each callback passes its list back to the same
                // presenter's showResults, and the empty onError bodies mean a failed search
                // changes nothing on screen.
                String searchType = AppPreferences.getSearchType(MainActivity.this);

                if (searchType.equals("dictionary")) {
                    wordPresenter.search(query,
                            "search",
                            AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<Word>>() {
                                @Override
                                public void onResult(ArrayList<Word> result) {
                                    wordPresenter.showResults(result);
                                }
                                @Override
                                public void onError(ArrayList<Word> result) {

                                }
                            });

                } else if (searchType.equals("collocations")) {
                    // Apostrophes are stripped from the query for the collocation, culture and
                    // thesaurus searches, so "don't" becomes "dont". The dictionary branch above
                    // passes the spoken text unchanged.
                    collocationsPresenter.search(query.toString().replace("'", ""),
                            "search",
                            AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<Collocation>>() {
                                @Override
                                public void onResult(ArrayList<Collocation> result) {
                                    collocationsPresenter.showResults(result);
                                }
                                @Override
                                public void onError(ArrayList<Collocation> result) {

                                }
                            });
                } else if (searchType.equals("culture")) {
                    culturePresenter.search(query.toString().replace("'", ""),
                            "search",
                            AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<CultureEntry>>() {
                                @Override
                                public void onResult(ArrayList<CultureEntry> result) {
                                    culturePresenter.showResults(result);
                                }

                                @Override
                                public void onError(ArrayList<CultureEntry> result) {

                                }
                            });
                } else if (searchType.equals("thesaurus")) {
                    thesaurusPresenter.search(query.toString().replace("'", ""),
                            "search",
                            AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<ThesaurusItem>>() {
                                @Override
                                public void onResult(ArrayList<ThesaurusItem> result) {
                                    thesaurusPresenter.showResults(result);
                                }

                                @Override
                                public void onError(ArrayList<ThesaurusItem> result) {

                                }
                            });
                }
            }
        }

        // Runs whether or not a query was found, so every finished recognition closes the overlay
        // and releases the recognizer. The next voice tap then creates a fresh recognizer in
        // toggleVoiceSearch.
        voiceLayout.setVisibility(View.GONE);
        speechRecognizer.destroy();
    }

    @Override
    public void onEndOfSpeech() {

    }
    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }
    /**
     * Rebuilds the result list from scratch on every call: a new LinearLayoutManager and a new
     * SearchWordAdapter replace whatever adapter was on recyclerList before, whether word,
     * collocation, culture or thesaurus. An empty list hides the result layout and shows the plain
     * "No results" text instead.
     */
    @Override
    public void onWordResults(ArrayList<Word> elements) {
        if(elements.size()>0){

            // Kept in recentWords. The detail Intent below captures the elements parameter itself,
            // not this field.
            this.recentWords = elements;
            this.resultLayout.setVisibility(View.VISIBLE);
            this.recyclerList.setVisibility(View.VISIBLE);
            this.notificationText.setVisibility(View.GONE);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            this.recyclerList.setLayoutManager(llm);
            this.wordAdapter = new SearchWordAdapter(this, recentWords, new SearchWordAdapter.WordAdapterListener() {
                @Override
                public void click_item(Word model, int position) {

                    // Linear scan by id over the recent list. If a tapped word with, say, id 42 is
                    // already present at any position, isNew stays false and the list is not
                    // reordered. Otherwise the word is inserted at index 0 and the recent adapter
                    // is told to redraw.
                    boolean isNew = true;
                    for (int i = 0; i < recentWordList.size(); i++) {
                        if (recentWordList.get(i).getId() == model.getId()) {
                            isNew = false;
                            break;
                        }
                    }

                    if (isNew == true) {
                        recentWordList.add(0, model);
                        recentAdapter.notifyDataSetChanged();
                    }
                    // Persisted on every tap, repeats included, under the current dictionaryName.
                    // Only the in-memory list above is deduplicated.
                    homeDataSource.addRecentWord(dictionaryName, model.getId());

                    Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole result list plus the tapped position,
                    // so it can move between neighbouring entries. "type" is left empty for plain
                    // word entries, unlike the "topic" case in loadHomeWebView.
                    bundle.putSerializable("objects", elements);
                    bundle.putInt("index", position);
                    bundle.putString("type", "");
                    intent.putExtra("WORD", bundle);
                    MainActivity.this.startActivity(intent);
                }

                @Override
                public void click_phatam(Word model, int position) { }
                @Override
                public void click_like(Word model, int position) {

                }

                // The adapter reports a filter outcome here. Type 0 swaps the list for the
                // localized no_result message and returns early; any other value shows the list
                // again and hides the message.
                @Override
                public void check_filter(int type) {

                    if(type==0) {

                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                        return;
                    }
                    recyclerList.setVisibility(View.VISIBLE);
                    notificationText.setVisibility(View.GONE);
                }
            });
            this.recyclerList.setItemAnimator(new DefaultItemAnimator());
            this.recyclerList.setAdapter(wordAdapter);
        }
        else {
            // An empty result keeps resultLayout hidden, so rows from a previous search do not
            // stay on screen. The message here is a fixed English string, not the no_result
            // resource used by the filter callback.
            this.resultLayout.setVisibility(View.GONE);
            this.recyclerList.setVisibility(View.GONE);
            this.notificationText.setVisibility(View.VISIBLE);
            this.notificationText.setText("No results");
        }
    }

    /**
     * Follows the same rebuild pattern as onWordResults, but with a CollocationListAdapter. Tapped
     * items are recorded as recent collocations, but nothing is deduplicated or inserted in
     * memory.
     */
    @Override
    public void onCollocationResults(ArrayList<Collocation> elements) {
        if(elements.size()>0) {

            this.collocationList = elements;
            this.resultLayout.setVisibility(View.VISIBLE);
            this.recyclerList.setVisibility(View.VISIBLE);
            this.notificationText.setVisibility(View.GONE);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            this.recyclerList.setLayoutManager(llm);
            this.collocationAdapter = new CollocationListAdapter(this, this.collocationList, new CollocationListAdapter.CollocationListListener() {
                @Override
                public void onItemClick(Collocation model, int position) {

                    // Passes an empty string as the first argument, where the word path passes
                    // dictionaryName.
                    collocationDataSource.addRecentCollocation("", model.getId());

                    Intent intent = new Intent(MainActivity.this, CollocationsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Serializes the field collocationList, which this call has just set to
                    // elements, together with the tapped index.
                    bundle.putSerializable("objects", collocationList);
                    bundle.putInt("index", position);
                    intent.putExtra("COLLOCATIONS", bundle);
                    MainActivity.this.startActivity(intent);
                }

                @Override
                public void onItemLongClick(Collocation model, int position) {

                }

                @Override
                public void onFilterResult(int type) {

                    if(type==0) {

                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                        return;
                    }
                    recyclerList.setVisibility(View.VISIBLE);
                    notificationText.setVisibility(View.GONE);
                }
            });
            this.recyclerList.setItemAnimator(new DefaultItemAnimator());
            this.recyclerList.setAdapter(this.collocationAdapter);
        } else {
            this.resultLayout.setVisibility(View.GONE);
            this.recyclerList.setVisibility(View.GONE);
            this.notificationText.setVisibility(View.VISIBLE);
            this.notificationText.setText("No results");
        }
    }

    /**
     * Same rebuild pattern for culture entries. Its filter callback is empty, so an adapter filter
     * that matches nothing leaves an empty list on screen with no message.
     */
    @Override
    public void onCultureResults(ArrayList<CultureEntry> elements) {
        if(elements.size()>0) {
            this.cultureList = elements;
            this.resultLayout.setVisibility(View.VISIBLE);
            this.recyclerList.setVisibility(View.VISIBLE);
            this.notificationText.setVisibility(View.GONE);
            LinearLayoutManager llm = new LinearLayoutManager(MainActivity.this);
            recyclerList.setLayoutManager(llm);
            cultureAdapter = new CultureListAdapter(MainActivity.this, this.cultureList, new CultureListAdapter.CultureListListener() {
                @Override
                public void onItemClick(CultureEntry model, int position) {

                    Intent intent = new Intent(MainActivity.this, CultureDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", cultureList);
                    bundle.putInt("index", position);
                    intent.putExtra("CULTURE", bundle);
                    MainActivity.this.startActivity(intent);
                }

                @Override
                public void onItemLongClick(CultureEntry model, int position) {

                }

                @Override
                public void onFilterResult(int type) {

                }
            });
            this.recyclerList.setItemAnimator(new DefaultItemAnimator());
            this.recyclerList.setAdapter(cultureAdapter);
        }
        else {
            this.resultLayout.setVisibility(View.GONE);
            this.recyclerList.setVisibility(View.GONE);
            this.notificationText.setVisibility(View.VISIBLE);
            this.notificationText.setText("No results");
        }
    }

    /**
     * Same rebuild pattern for thesaurus items. Its listener implements only onItemClick, and
     * opening a detail also applies the slide_show_left / slide_hide_left transition.
     */
    @Override
    public void onThesaurusResults(ArrayList<ThesaurusItem> elements) {
        if(elements.size()>0) {
            this.thesaurusList = elements;
            this.resultLayout.setVisibility(View.VISIBLE);
            this.recyclerList.setVisibility(View.VISIBLE);
            this.notificationText.setVisibility(View.GONE);
            LinearLayoutManager llm = new LinearLayoutManager(MainActivity.this);
            recyclerList.setLayoutManager(llm);
            this.thesaurusAdapter = new ThesaurusListAdapter(MainActivity.this, this.thesaurusList, new ThesaurusListAdapter.ThesaurusListListener() {
                @Override
                public void onItemClick(ThesaurusItem model, int position) {

                    Intent intent = new Intent(MainActivity.this, ThesaurusDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", thesaurusList);
                    bundle.putInt("index", position);
                    intent.putExtra("THESAURUS", bundle);
                    MainActivity.this.startActivity(intent);
                    // overridePendingTransition has to follow startActivity so that it applies to
                    // the transition just started.
                    MainActivity.this.overridePendingTransition(R.anim.slide_show_left,
                            R.anim.slide_hide_left);
                }
            });
            this.recyclerList.setItemAnimator(new DefaultItemAnimator());
            this.recyclerList.setAdapter(thesaurusAdapter);
        }
        else{
            this.resultLayout.setVisibility(View.GONE);
            this.recyclerList.setVisibility(View.GONE);
            this.notificationText.setVisibility(View.VISIBLE);
            this.notificationText.setText("No results");
        }
    }
    /**
     * Bound in bindViews and handed to the drawer fragment in onCreate. onBackPressed looks the
     * drawer up again by id instead of using this field.
     */
    DrawerLayout drawerLayout = null;
    Toolbar toolbar;

    WebView webViewHome;
    EditText searchEditText;
    ImageView menuImage;
    ImageView closeSearchImage;
    ImageView settingImage;
    ImageView boxType1Image;
    ImageView boxType2Image;
    ImageView wordDayImage;
    ImageView guideImage;

    ImageView prevHomeImage;
    ImageView nextHomeImage;

    RelativeLayout boxType1Layout;
    RelativeLayout boxType2Layout;

    TextView boxType1Text;
    TextView boxType2Text;
    TextView boxType3Text;
    TextView titleWordText;

    /**
     * Public, like the three RecyclerViews below. Every result path shares it for both the "No
     * results" text and the no_result message.
     */
    public TextView notificationText;
    TextView typeSearchText;
    TextView homeDateText;

    TextView dictionaryFilterText;
    TextView collocationsFilterText;
    TextView cultureFilterText;
    TextView thesaurusFilterText;

    ProgressBar progressBar;
    ProgressBar homeProgressBar;
    public RecyclerView recyclerList;
    public RecyclerView recyclerGuide;
    public RecyclerView recyclerRecent;

    TextView englishSpanishText;
    TextView spanishEnglishText;
    TextView titleSearchText;
    TextView switchLangText;

    ImageView filterImage;
    ImageView voiceImage;

    /**
     * Inflated once in onCreate, before bindViews binds the type-selection views from it.
     * showArrowPopup reuses this same view instance each time it opens.
     */
    View typeSearchView;
    RelativeLayout dictionaryTypeLayout;
    RelativeLayout collocationsTypeLayout;
    RelativeLayout cultureTypeLayout;
    RelativeLayout thesaurusTypeLayout;
    ImageView dictionaryTypeImage;
    ImageView collocationsTypeImage;
    ImageView cultureTypeImage;
    ImageView thesaurusTypeImage;

    RelativeLayout voiceLayout;
    WebView voiceWebView;
    /**
     * Null until the first voice tap. A new recognizer is created for each listening session and
     * destroyed when the overlay closes, whether on results, on error or on a second tap.
     */
    SpeechRecognizer speechRecognizer;

    SearchWordAdapter wordAdapter;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout searchWrapLayout;
    RelativeLayout searchBoxLayout;
    RelativeLayout switchLangLayout;
    RelativeLayout changeLangLayout;
    RelativeLayout resultLayout;
    RelativeLayout homeLayout;

    RelativeLayout boxType3Layout;
    RelativeLayout boxType4Layout;
    RelativeLayout guideLayout;
    RelativeLayout recentBoxLayout;

    private WordPresenter wordPresenter;
    private DictionaryDatabase homeDataSource;
    private WordRepository detailDataSource;

    /**
     * Last non-empty word result list received by onWordResults.
     */
    ArrayList<Word> recentWords = new ArrayList<>();

    /**
     * Set by the first Back press and cleared 2000 ms later. A second press while it is true
     * leaves the activity.
     */
    boolean exitPressed = false;

    /**
     * Language key such as "english-longman" or "thai-english". It is read from preferences in
     * onCreate and changed by setDictionary.
     */
    String dictionaryName = "";

    String emptyText = "";
    /**
     * Cached copy of the saved search type, refreshed from preferences in onCreate and on every
     * text change.
     */
    String searchType = "";

    CollocationPresenter collocationsPresenter = null;
    CollocationDataSource collocationDataSource = null;
    CollocationListAdapter collocationAdapter = null;
    /**
     * Last non-empty collocation list. Detail intents serialize this field.
     */
    ArrayList<Collocation> collocationList = new ArrayList<>();

    CulturePresenter culturePresenter = null;
    CultureListAdapter cultureAdapter = null;
    ArrayList<CultureEntry> cultureList = new ArrayList<>();

    ThesaurusPresenter thesaurusPresenter = null;
    ThesaurusListAdapter thesaurusAdapter = null;
    ArrayList<ThesaurusItem> thesaurusList = new ArrayList<>();

    /**
     * Order matters here. typeSearchView must be inflated before bindViews looks up popup views
     * inside it, and views must be bound before restoreSearchMode, updateTypeSelection and
     * changeDay touch them. changeDay(0) must also set homeDate to today before loadHome requests
     * home content for that date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        typeSearchView  = getLayoutInflater().inflate(R.layout.popup_type_search, null);

        // Marks the database status true on every launch, before any data source below is created.
        AppPreferences.setDbStatus(MainActivity.this, true);

        bindViews();
        //Khôi phục tiềm kiếm
        AppPreferences.setTypeStatus(MainActivity.this, "start");
        // The match mode was just reset to "start", so on every launch restoreSearchMode selects
        // the first mode box regardless of the choice made last session.
        restoreSearchMode();
        updateTypeSelection();
        changeDay(0);

        // The label mirrors the saved search type. An unrecognized value leaves the layout's
        // default text.
        searchType = AppPreferences.getSearchType(this);

        if (searchType.equals("dictionary")) {
            typeSearchText.setText("Dictionary");
        } else if (searchType.equals("collocations")) {
            typeSearchText.setText("Collocations");
        } else if (searchType.equals("culture")) {
            typeSearchText.setText("Culture");
        } else if (searchType.equals("thesaurus")) {
            typeSearchText.setText("Thesaurus");
        }

        this.dictionaryName = AppPreferences.getLanguage(MainActivity.this);

        // Only "english-longman" gets the fixed English hint. Any other key, including an empty
        // one, uses the search_tint_2 resource.
        if (dictionaryName.equals("english-longman")){
            searchEditText.setHint("Search...");
        }else {
            searchEditText.setHint(getResources().getString(R.string.search_tint_2));
        }

        // Presenters take this activity twice, once as context and once as result listener. They
        // and the data sources must exist before loadHome, the top-words search and
        // handleSharedText, because each of those reaches them; handleSharedText does so through
        // afterTextChanged.
        wordPresenter = new WordPresenter(this, this);
        homeDataSource = new DictionaryDatabase(this);
        detailDataSource = new WordRepository(this);

        collocationsPresenter = new CollocationPresenter(this, this);
        collocationDataSource = new CollocationDataSource(this);

        culturePresenter = new CulturePresenter(this, this);

        thesaurusPresenter = new ThesaurusPresenter(this, this);

        // With a saved access token, the home content loads at once. With an empty token, it loads
        // after 2000 ms through a Handler on the main thread.
        if (!AppPreferences.getAccessToken(MainActivity.this).equals("")) {

            loadHome();


        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    loadHome();
                }
            }, 2000);
        }

        // Set up the drawer.
        MenuLeftDrawerFragment menuLeftDrawerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuLeftDrawerFragment.setupDrawer(R.id.fragment_navigation_drawer, this.drawerLayout, this.toolbar);

        titleWordText.setText("Top words");

        // An empty query with the "top" kind fills the list with top words at startup, matching
        // the "Top words" title set just above. afterTextChanged repeats this same call whenever
        // the box is cleared.
        wordPresenter.search("", "top", AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onResult(ArrayList<Word> result) {
                wordPresenter.showResults(result);
            }

            @Override
            public void onError(ArrayList<Word> result) {

            }
        });
        // These three run only after the presenters exist, because handleSharedText may set text
        // and that text change starts a search.
        loadVoiceWebView();
        initRecentWords();
        handleSharedText();

        try {

            // The installed versionName is sent for a version check, and the callback hands the
            // raw reply string to handleVersionResult. A NameNotFoundException for the app's own
            // package is only logged.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersion = pInfo.versionName;

            wordPresenter.checkVersion(appVersion, new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    wordPresenter.handleVersionResult(result);
                }

                @Override
                public void onError(String result) {

                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Tapping the search box shows the recent-words dropdown only when there is history and
        // the box is empty, which is when searchQuery is null. With more than three recent words,
        // the box is first given a fixed height.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (recentWordList.size() > 0) {

                    if (recentWordList.size() > 3) {
                        // Converts dp to pixels. At density 2.0 the height is 320 px, the side
                        // margins 20 px and the top margin 208 px. With three or fewer words the
                        // box keeps its layout-file size.
                        int height = (int) (160 * getResources().getDisplayMetrics().density);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                        int padding = (int) (10 * getResources().getDisplayMetrics().density);
                        params.setMargins(padding, (int) (104 * getResources().getDisplayMetrics().density), padding, 0);
                        recentBoxLayout.setLayoutParams(params);
                    }

                    if (searchQuery == null) {
                        recentBoxLayout.setVisibility(View.VISIBLE);
                    } else {
                        recentBoxLayout.setVisibility(View.GONE);
                    }
                } else {
                    recentBoxLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reapplies the saved theme color each time the activity comes to the front, so a change made
     * in SettingActivity shows without a restart. Color.parseColor accepts forms like "#RRGGBB"
     * and throws IllegalArgumentException for a value it cannot parse.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onResume() {
        super.onResume();

        String color = AppPreferences.getThemeColor(MainActivity.this);
        // Coloring the status bar needs API 21. The flags let the window draw its own bar
        // background instead of a translucent one. On older versions only the search bar
        // background below changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        searchWrapLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Looks up every view from the activity layout, and the type-selection views from
     * typeSearchView. It then registers this activity as click listener and as the search box's
     * TextWatcher. It runs once from onCreate; registering the watcher a second time would make
     * each edit start duplicate searches.
     */
    private void bindViews() {

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        searchEditText = (EditText) findViewById(R.id.etValueSearch);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.rlBoxSearch);
        // Hides the soft keyboard for the search box as soon as the box is bound.
        KeyboardUtil.hideKeyboard(MainActivity.this, searchEditText);

        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        closeSearchImage = (ImageView) findViewById(R.id.ivCloseEditSearch);

        switchLangLayout = (RelativeLayout) findViewById(R.id.rlSwitchLang);
        changeLangLayout = (RelativeLayout) findViewById(R.id.rlThayDoiNN);
        englishSpanishText = (TextView) findViewById(R.id.tvEnglishSpanish);
        spanishEnglishText = (TextView) findViewById(R.id.tvSpanishEnglish);
        titleSearchText = (TextView) findViewById(R.id.tvTitleS);
        switchLangText = (TextView) findViewById(R.id.tvSwitchLang);

        resultLayout =  (RelativeLayout)findViewById(R.id.rlResult);

        settingImage =(ImageView) findViewById(R.id.ivSetting);
        boxType1Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType1);
        boxType2Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType2);
        boxType1Text = (TextView) findViewById(R.id.tvBoxType1);
        boxType2Text = (TextView) findViewById(R.id.tvBoxType2);
        titleWordText = (TextView) findViewById(R.id.tvTitleWord);
        searchWrapLayout = (RelativeLayout)findViewById(R.id.rlWrapSearch);

        homeLayout = (RelativeLayout)findViewById(R.id.rlHome);
        webViewHome = (WebView)findViewById(R.id.webviewHome);
        homeProgressBar = (ProgressBar)findViewById(R.id.progressBarHome);

        boxType3Layout = (RelativeLayout)findViewById(R.id.rlBoxTypeType3);
        boxType1Image = (ImageView)findViewById(R.id.ivBoxType1);
        boxType2Image =(ImageView) findViewById(R.id.ivBoxType2);
        wordDayImage =(ImageView) findViewById(R.id.ivBoxType3);
        boxType3Text = (TextView) findViewById(R.id.tvBoxType3);
        typeSearchText = (TextView)findViewById(R.id.tvTypeSearch);

        boxType4Layout = (RelativeLayout)findViewById(R.id.rlBoxTypeType4);
        guideImage = (ImageView)findViewById(R.id.ivBoxType4);
        guideLayout = (RelativeLayout)findViewById(R.id.rlGuide);
        recyclerGuide = (RecyclerView)findViewById(R.id.recyclerGuide);

        homeDateText = (TextView)findViewById(R.id.tvDateHome);
        prevHomeImage = (ImageView)findViewById(R.id.ivPrevHome);
        nextHomeImage = (ImageView)findViewById(R.id.ivNextHome);

        menuImage = (ImageView)findViewById(R.id.ivMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        filterImage = (ImageView)findViewById(R.id.ivFilter);
        voiceImage = (ImageView)findViewById(R.id.ivVoice);

        recentBoxLayout = (RelativeLayout)findViewById(R.id.rlBoxRecent);
        recyclerRecent = (RecyclerView)findViewById(R.id.recyclerListRecent);

        // These views come from the separately inflated popup layout, not the activity layout, so
        // they are found through typeSearchView rather than the activity's own findViewById.
        dictionaryTypeLayout = (RelativeLayout)typeSearchView.findViewById(R.id.rlBoxTypeDictionary);
        collocationsTypeLayout = (RelativeLayout)typeSearchView.findViewById(R.id.rlBoxTypeCollocations);
        cultureTypeLayout = (RelativeLayout)typeSearchView.findViewById(R.id.rlBoxTypeCulture);
        thesaurusTypeLayout = (RelativeLayout)typeSearchView.findViewById(R.id.rlBoxTypeThesaurus);
        dictionaryTypeImage = (ImageView)typeSearchView.findViewById(R.id.ivBoxTypeDictionary);
        collocationsTypeImage = (ImageView)typeSearchView.findViewById(R.id.ivBoxTypeCollocations);
        cultureTypeImage = (ImageView)typeSearchView.findViewById(R.id.ivBoxTypeCulture);
        thesaurusTypeImage = (ImageView)typeSearchView.findViewById(R.id.ivBoxTypeThesaurus);

        dictionaryTypeLayout.setOnClickListener(this);
        collocationsTypeLayout.setOnClickListener(this);
        cultureTypeLayout.setOnClickListener(this);
        thesaurusTypeLayout.setOnClickListener(this);

        voiceLayout = (RelativeLayout)findViewById(R.id.rlVoice);
        voiceWebView = (WebView)findViewById(R.id.webviewVoice);

        voiceLayout.setOnClickListener(this);

        // From here on, any setText on the search box runs afterTextChanged, including text from
        // voice and from sharing.
        searchEditText.addTextChangedListener(this);
        menuImage.setOnClickListener(this);
        closeSearchImage.setOnClickListener(this);
        switchLangLayout.setOnClickListener(this);
        changeLangLayout.setOnClickListener(this);

        englishSpanishText.setOnClickListener(this);
        spanishEnglishText.setOnClickListener(this);
        titleSearchText.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        boxType1Layout.setOnClickListener(this);
        boxType2Layout.setOnClickListener(this);
        boxType3Layout.setOnClickListener(this);
        typeSearchText.setOnClickListener(this);

        boxType4Layout.setOnClickListener(this);
        prevHomeImage.setOnClickListener(this);
        nextHomeImage.setOnClickListener(this);

        filterImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
    }

    /**
     * Shows the saved match mode on the two mode boxes: "start" selects the first image and
     * "contain" the second, compared ignoring case. Any other value leaves both selections as they
     * were.
     */
    private void restoreSearchMode() {

        String typeStatus = AppPreferences.getTypeStatus(MainActivity.this);
        if (typeStatus.equalsIgnoreCase("start")) {

            boxType1Image.setSelected(true);
            boxType2Image.setSelected(false);

            boxType1Text.setTextColor(Color.parseColor("#ffffff"));
            boxType2Text.setTextColor(Color.parseColor("#ffffff"));
        } else if (typeStatus.equalsIgnoreCase("contain")) {

            boxType2Image.setSelected(true);
            boxType1Image.setSelected(false);

            boxType2Text.setTextColor(Color.parseColor("#ffffff"));
            boxType1Text.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Recent-word history shown in the dropdown. It starts empty and is replaced by the database
     * result in initRecentWords, and that same list instance is handed to recentAdapter.
     * onWordResults inserts new words into this list and then calls notifyDataSetChanged.
     */
    ArrayList<Word> recentWordList = new ArrayList<>();
    /**
     * Null until getRecentWords delivers its result.
     */
    RecentWordAdapter recentAdapter = null;

    /**
     * Loads up to 20 recent words for the current language into the dropdown list. It then
     * installs touch listeners that hide the dropdown when the guide grid, the home WebView or the
     * result list is touched.
     */
    private void initRecentWords(){

        LinearLayoutManager llm = new LinearLayoutManager(this);
        this.recyclerRecent.setLayoutManager(llm);

        homeDataSource.getRecentWords(AppPreferences.getLanguage(this), 20, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onResult(ArrayList<Word> result) {
                recentWordList = result;
                recentAdapter = new RecentWordAdapter(MainActivity.this, result, new RecentWordAdapter.RecentWordListener() {
                    @Override
                    public void onItemClick(Word model, int position) {
                        Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen opens on the recent list itself at the tapped
                        // position, so it pages through history rather than through search
                        // results.
                        bundle.putSerializable("objects", recentWordList);
                        bundle.putInt("index", position);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        MainActivity.this.startActivity(intent);
                    }
                });

                recyclerRecent.setItemAnimator(new DefaultItemAnimator());
                recyclerRecent.setAdapter(recentAdapter);
            }

            @Override
            public void onError(ArrayList<Word> result) {

            }
        });

        //Xử lý ẩn gợi ý từ
        recyclerRecent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This listener is attached only to recyclerRecent, so v is that list and the box
                // stays visible while the user scrolls it.
                int id = v.getId();
                if(id != R.id.recyclerListRecent) {
                    recentBoxLayout.setVisibility(View.GONE);
                }else{
                    recentBoxLayout.setVisibility(View.VISIBLE);

                }
                // Returning false leaves the event unconsumed, so the list still scrolls and its
                // items still receive clicks.
                return false;
            }
        });
        recyclerGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });
        webViewHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recentBoxLayout.setVisibility(View.GONE);
               return false;
            }
        });
        recyclerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Holds the current non-empty search text, and null means the box is empty. The search box
     * click handler uses this to decide whether the recent dropdown may appear.
     */
    String searchQuery = null;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    /**
     * Central search dispatcher, run after every edit to the box. Non-empty text hides the home,
     * guide and recent panels, then searches with the presenter for the saved type after removing
     * apostrophes, so typing "it's" queries "its". Clearing the box resets searchQuery, restores
     * the saved home section and reloads the top words.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        if (editable.length() > 0) {

            recentBoxLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);

            closeSearchImage.setVisibility(View.VISIBLE);
            searchQuery = editable.toString();
            titleWordText.setText("Results");

            // Re-read on each edit, so a type chosen in either popup takes effect with the next
            // change to the text.
            searchType = AppPreferences.getSearchType(MainActivity.this);

            if (searchType.equals("dictionary")) {

                wordPresenter.search(editable.toString().replace("'",""), "search",
                                AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<Word>>() {
                                    @Override
                                    public void onResult(ArrayList<Word> result) {
                                        wordPresenter.showResults(result);
                                    }

                                    @Override
                                    public void onError(ArrayList<Word> result) {

                                    }
                                });

            } else if (searchType.equals("collocations")) {
                collocationsPresenter.search(editable.toString().replace("'",""),
                                "search",
                                AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<Collocation>>() {
                                    @Override
                                    public void onResult(ArrayList<Collocation> result) {
                                        collocationsPresenter.showResults(result);
                                    }

                                    @Override
                                    public void onError(ArrayList<Collocation> result) {

                                    }
                                });

            } else if (searchType.equals("culture")) {
                culturePresenter.search(editable.toString().replace("'",""), "search",
                                AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<CultureEntry>>() {
                                    @Override
                                    public void onResult(ArrayList<CultureEntry> result) {
                                        culturePresenter.showResults(result);
                                    }

                                    @Override
                                    public void onError(ArrayList<CultureEntry> result) {

                                    }
                                });
            }
            else if (searchType.equals("thesaurus")) {
                    thesaurusPresenter.search(editable.toString().replace("'",""),
                                    "search",
                                    AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<ThesaurusItem>>() {
                                        @Override
                                        public void onResult(ArrayList<ThesaurusItem> result) {
                                            thesaurusPresenter.showResults(result);
                                        }

                                        @Override
                                        public void onError(ArrayList<ThesaurusItem> result) {

                                        }
                                    });
                }
            } else {

                searchQuery = null;
                // restoreHomeSection reads the saved home type, so clearing the box returns to
                // word of the day, the guide or the results area, whichever was last chosen.
                restoreHomeSection();

                closeSearchImage.setVisibility(View.GONE);
                titleWordText.setText("Top words");

                wordPresenter.search("", "top", AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<Word>>() {
                    @Override
                    public void onResult(ArrayList<Word> result) {
                        wordPresenter.showResults(result);
                    }

                    @Override
                    public void onError(ArrayList<Word> result) {

                    }
                });

        }
    }

    /**
     * Only request code 456, the update prompt started by onCheckVersionResult, is handled. When
     * that dialog returns RESULT_CONFIRM with STATUS "OK", the app's own store listing opens
     * through ACTION_VIEW. Other results, such as SettingActivity's 4567, only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 456
                && resultCode == ConfirmNotification2Activity.RESULT_CONFIRM) {
            if(data.getStringExtra("STATUS").equals("OK")) {
                String url = "https://play.google.com/store/apps/details?id=dictionary.english.freeapptck_premium";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        }
    }
    /**
     * Parses the version-check reply, which is read as
     * {"success":"true","data":{"update":"1","payment":"0"}}. An update value of 1 opens the
     * update prompt with request code 456. A payment value of 1 sets online status true, and any
     * other value sets it false. If success does not read as true, nothing changes, and malformed
     * JSON is only logged.
     */
    @Override
    public void onCheckVersionResult(String message) {

        try {
            JSONObject json = new JSONObject(message);
            if(Boolean.parseBoolean(json.getString("success"))) {
                JSONObject data = json.getJSONObject("data");
                int update = Integer.parseInt(data.getString("update"));
                int payment = Integer.parseInt(data.getString("payment"));

                if(update == 1) {

                    Intent intent = new Intent(MainActivity.this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE", "");

                    startActivityForResult(intent, 456);
                }
                // Written whether or not the update prompt was shown.
                AppPreferences.setOnlineStatus(MainActivity.this, payment == 1 ? true : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Inflates a fresh popup on each call and rebinds the four filter TextViews to it, so those
     * fields always point at the latest popup. updateSearchType must not run before the first
     * call, because until then the fields are unset. The onClick branches for the four entries
     * fire only from this popup, which keeps that order.
     */
    public void showSearchTypePopup() {

        try {

            LayoutInflater layoutInflater = getLayoutInflater();
            View popupView = layoutInflater.inflate(R.layout.popup_showinfo_type_search, null);

            dictionaryFilterText = (TextView)popupView.findViewById(R.id.tvDictionaryS);
            collocationsFilterText =(TextView) popupView.findViewById(R.id.tvCollocationsS);
            cultureFilterText = (TextView)popupView.findViewById(R.id.tvCultureS);
            thesaurusFilterText = (TextView)popupView.findViewById(R.id.tvThesaurusS);

            dictionaryFilterText.setOnClickListener(this);
            collocationsFilterText.setOnClickListener(this);
            cultureFilterText.setOnClickListener(this);
            thesaurusFilterText.setOnClickListener(this);

            // Highlights the currently saved type before the popup is shown.
            updateSearchType(AppPreferences.getSearchType(MainActivity.this));

            PopupWindow popupWindow = new PopupWindow(MainActivity.this);
            popupWindow.setContentView(popupView);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches and Back close the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        } catch(Exception e) {
            // Any failure while building or showing the popup is logged, and no popup appears.
            e.printStackTrace();
        }
    }

    /**
     * An open drawer is closed first. Otherwise the first Back only shows the exit toast and arms
     * exitPressed. A second Back within 2000 ms finishes the activity through super, and after
     * that delay the next Back starts the cycle over.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (exitPressed) {
                super.onBackPressed();
            } else{
                exitPressed = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Dispatches on view id for every listener registered in bindViews and showSearchTypePopup.
     */
    @Override
    public void onClick(View view) {

        if(R.id.ivMenu == view.getId()) {

            drawerLayout.openDrawer(Gravity.LEFT);
            KeyboardUtil.hideKeyboard(MainActivity.this, searchEditText);

        }else if(R.id.ivCloseEditSearch == view.getId()) {
            // Clearing the text runs the empty branch of afterTextChanged, which restores the home
            // section and reloads top words. The adapter filter is then reset to an empty pattern.
            searchEditText.setText("");

            wordAdapter.getFilter().filter("");

        }else if(R.id.rlSwitchLang == view.getId()) {
            // Shows or hides the language panel. The two language entries below also close it
            // through setDictionary.
            toggleChangeLanguageLayout();
        }else if(R.id.rlThayDoiNN == view.getId()) {

        }else if(R.id.tvEnglishSpanish == view.getId()) {

            // Both language choices go through setDictionary, which saves the key, closes the
            // language panel and reloads the full word list.
            setDictionary("english-longman");

        }else if(R.id.tvSpanishEnglish == view.getId()) {
            setDictionary("thai-english");
        }

        else if(R.id.ivSetting == view.getId()) {

            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, 4567);

        }
        else if(R.id.rlBoxTypeType1 == view.getId()) {
            // The saved match mode is read only by later searches, so the current results are not
            // refreshed here.
            AppPreferences.setTypeStatus(MainActivity.this, "start");
            restoreSearchMode();

        }
        else if(R.id.rlBoxTypeType2 == view.getId()) {
            AppPreferences.setTypeStatus(MainActivity.this, "contain");
            restoreSearchMode();

        }
        else if(R.id.rlBoxTypeType3 == view.getId()) {
            // Boxes 3 and 4 each toggle a home section on or off; see showHomeSection.
            showHomeSection("wordday");

        }
        else if(R.id.rlBoxTypeType4 == view.getId()) {
            showHomeSection("guide");
        }
        else if(R.id.tvTypeSearch == view.getId()) {
            showSearchTypePopup();
        }
        else if(R.id.tvDictionaryS == view.getId()) {
            updateSearchType("dictionary");
        }
        else if(R.id.tvCollocationsS == view.getId()) {
            updateSearchType("collocations");
        }
        else if(R.id.tvCultureS == view.getId()) {
            updateSearchType("culture");
        }
        else if(R.id.tvThesaurusS == view.getId()) {
            updateSearchType("thesaurus");
        }

        else if(R.id.ivPrevHome == view.getId()) {

            // changeDay must run first, because loadHomeWebView requests content for homeDate.
            changeDay(-1);
            loadHomeWebView();
        }
        else if(R.id.ivNextHome == view.getId()) {
            changeDay(1);
            loadHomeWebView();
        }
        else if(R.id.ivFilter == view.getId()) {
            // Opens the type-selection popup under the filter icon; its boxes are handled by the
            // rlBoxType... branches below. tvTypeSearch opens the other popup, whose entries are
            // the tv...S branches above; both kinds of branch save the search type.
            showArrowPopup(this.filterImage);
        }
        else if(R.id.ivVoice == view.getId()) {
            toggleVoiceSearch();
        }
        else if(R.id.rlBoxTypeDictionary == view.getId()) {
            AppPreferences.setSearchType(MainActivity.this, "dictionary");
            updateTypeSelection();
        }
        else if(R.id.rlBoxTypeCollocations == view.getId()) {
            AppPreferences.setSearchType(MainActivity.this, "collocations");
            updateTypeSelection();
        }
        else if(R.id.rlBoxTypeCulture == view.getId()) {
            AppPreferences.setSearchType(MainActivity.this, "culture");
            updateTypeSelection();
        }
        else if(R.id.rlBoxTypeThesaurus == view.getId()) {
            AppPreferences.setSearchType(MainActivity.this, "thesaurus");
            updateTypeSelection();
        }
    }

    /**
     * Saves the type, reads it back, and highlights the matching popup entry and label. A type
     * outside the four known strings is still saved but changes no highlight or label.
     */
    private void updateSearchType(String type) {
        AppPreferences.setSearchType(MainActivity.this, type);
        String searchType = AppPreferences.getSearchType(MainActivity.this);

        if (searchType.equals("dictionary")) {
            dictionaryFilterText.setSelected(true);
            collocationsFilterText.setSelected(false);
            cultureFilterText.setSelected(false);
            thesaurusFilterText.setSelected(false);

            typeSearchText.setText("Dictionary");
        }
        else if (searchType.equals("collocations")) {
            dictionaryFilterText.setSelected(false);
            collocationsFilterText.setSelected(true);
            cultureFilterText.setSelected(false);
            thesaurusFilterText.setSelected(false);

            typeSearchText.setText("Collocations");
        }
        else if (searchType.equals("culture")) {
            dictionaryFilterText.setSelected(false);
            collocationsFilterText.setSelected(false);
            cultureFilterText.setSelected(true);
            thesaurusFilterText.setSelected(false);

            typeSearchText.setText("Culture");
        }
        else if (searchType.equals("thesaurus")) {
            dictionaryFilterText.setSelected(false);
            collocationsFilterText.setSelected(false);
            cultureFilterText.setSelected(false);
            thesaurusFilterText.setSelected(true);

            typeSearchText.setText("Thesaurus");
        }
    }

    /**
     * When the activity is launched with shared plain text, the text goes lower-cased into the
     * search box, which starts a search through afterTextChanged; shared "Hello" searches "hello".
     * For an intent with no MIME type, type is null and the equals call throws. The catch logs
     * that, so an ordinary launch just skips this step.
     */
    private void handleSharedText(){

        try {
            Intent intent = getIntent();
            String type = intent.getType();

            if (type.equals("text/plain")) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {

                    searchEditText.setText(sharedText.toLowerCase());
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of three areas from the saved home type: "wordday" shows the home WebView,
     * "guide" the guide grid, and any other value, such as "topword", the result list. The two
     * section icons are selected to match.
     */
    private void restoreHomeSection(){

        String type = AppPreferences.getHomeType(MainActivity.this);
        if(type.equals("wordday")){
            homeLayout.setVisibility(View.VISIBLE);
            wordDayImage.setSelected(true);

            resultLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);

            guideImage.setSelected(false);

        }else if(type.equals("guide")){
            guideImage.setSelected(true);
            guideLayout.setVisibility(View.VISIBLE);

            resultLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);

            wordDayImage.setSelected(false);

        }else{
            resultLayout.setVisibility(View.VISIBLE);

            guideLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);

            wordDayImage.setSelected(false);
            guideImage.setSelected(false);

        } 
    }

    /**
     * Runs from onCreate, either at once or after the 2000 ms delay. loadGuideItems appends its
     * two topics, so a second call would list them twice.
     */
    private void loadHome(){
        restoreHomeSection();
        loadGuideItems();
        loadHomeWebView();
    }

    /**
     * Shows the progress bar, enables wide viewport, JavaScript and DOM storage on the home
     * WebView, and asks the database for the home HTML of homeDate. On success the returned
     * fragment is wrapped in a full page and links inside it are routed to app screens. On error
     * the returned text is wrapped the same way, without a link handler.
     */
    private void loadHomeWebView(){

        homeProgressBar.setVisibility(View.VISIBLE);
        webViewHome.setVisibility(View.GONE);
        WebSettings webSettings = webViewHome.getSettings();
        webViewHome.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webViewHome.getSettings().setDomStorageEnabled(true);
        webViewHome.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        homeDataSource.getHomeContent(homeDate,new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {

                        webViewHome.getSettings().setAllowFileAccess(true);
                        webViewHome.loadDataWithBaseURL
                                ("file:///android_asset/html",
                        "" +
                                "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                    "\t<title></title>\n" +
                                    "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                                    "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                                    "    \n" +
                                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                                    "   \n" +
                                    "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                    "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                    "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                    "\n" +
                                    "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "\t<div  class=\"wrap\">" + result+"</div>\n" +
                                "    \n" +
                                "</body>\n" +
                                "</html>","text/html","utf-8",null);

                        // Installed after the page starts loading; every link tap in the page then
                        // goes through shouldOverrideUrlLoading below.
                        webViewHome.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                            }
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    URL uri = null;
                                    uri = new URL(url);
                                    // The link path picks the target: /dictionary/<code> opens
                                    // that word, /topic/<code> opens a topic, /tab-topic/... opens
                                    // TopicActivity, and any other path does nothing. For the path
                                    // /dictionary/run, the slug passed to findWordByCode is "run".
                                    if(uri.getPath().startsWith("/dictionary/")) {
                                        String slug = uri.getPath().replace("/dictionary/", "");
                                        detailDataSource.findWordByCode(slug, new ResultCallback<Word>() {
                                            @Override
                                            public void onResult(Word result) {
                                                if (result != null) {
                                                    // The detail screen gets a one-element list at index
                                                    // 0, so it shows only this word.
                                                    ArrayList<Word> elements = new ArrayList<>();
                                                    elements.add(result);

                                                    Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("objects", elements);
                                                    bundle.putInt("index", 0);
                                                    bundle.putString("type", "");
                                                    intent.putExtra("WORD", bundle);
                                                    MainActivity.this.startActivity(intent);

                                                } else {
                                                    Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onError(Word result) {

                                            }
                                        });
                                    } else if(uri.getPath().startsWith("/topic/")) {
                                        String slug = uri.getPath();
                                        Log.d("T1", slug);
                                        slug = slug.replace("/topic/", "");
                                        detailDataSource.findTopicByCode(slug, new ResultCallback<Topic>() {
                                            @Override
                                            public void onResult(Topic result) {
                                                if(result != null){
                                                    // Topic links still open WordDetailActivity. It
                                                    // receives a single empty Word as the list entry,
                                                    // the Topic under "topic", and the type "topic",
                                                    // which sets it apart from a plain word entry.
                                                    Word word = new Word();
                                                    ArrayList<Word> elements = new ArrayList<>();
                                                    elements.add(word);

                                                    Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("objects", elements);
                                                    bundle.putSerializable("topic", result);
                                                    bundle.putInt("index", 0);
                                                    bundle.putString("type", "topic");
                                                    intent.putExtra("WORD", bundle);
                                                    MainActivity.this.startActivity(intent);

                                                } else{
                                                    Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();

                                                }
                                            }

                                            @Override
                                            public void onError(Topic result) {

                                            }
                                        });
                                    } else if(uri.getPath().startsWith("/tab-topic/")){
                                        Intent intent = new Intent(MainActivity.this, TopicActivity.class);
                                        MainActivity.this.startActivity(intent);

                                    }

                                } catch(MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                // Returning true for every URL stops the WebView from navigating
                                // on its own, including for unmatched or malformed links.
                                return true;
                            }
                        });

                        // Only the success path hides the progress bar.
                        homeProgressBar.setVisibility(View.GONE);
                        webViewHome.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String result) {

                        webViewHome.getSettings().setAllowFileAccess(true);
                        webViewHome.loadDataWithBaseURL
                                ("file:///android_asset/html",
                                "" +
                                        "<!DOCTYPE html>\n" +
                                        "<html>\n" +
                                        "<head>\n" +
                                        "\t<title></title>\n" +
                                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                                        "    \n" +
                                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                                        "   \n" +
                                        "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                        "\n" +
                                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                                        "</head>\n" +
                                        "<body>\n" +
                                        "\t<div  class=\"wrap\">" + result+"</div>\n" +
                                        "    \n" +
                                        "</body>\n" +
                                        "</html>","text/html","utf-8",null);
                    }
                });

        // These run right after the request is issued, possibly before the callback has loaded any
        // page.
        webViewHome.reload();
        webViewHome.setVisibility(View.VISIBLE);
    }

    /**
     * Type 2 gives a two-column grid where each item takes one span, and type 1 gives a single
     * column. Any other type returns null, so callers must pass 1 or 2.
     */
    private GridLayoutManager createGridLayoutManager(int type){

        if(type == 2){

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return mGridLayoutManager;
        }else if(type == 1){

            return new GridLayoutManager(this, 1);
        }

        return null;
    }

    ArrayList<GuideTopic> guideList = new ArrayList<>();
    GuideListAdapter guideAdapter = null;

    /**
     * Fills the guide grid with two fixed topics. guideList is a field and is appended to on each
     * call, never cleared.
     */
    private void loadGuideItems() {

        LinearLayoutManager llm = new LinearLayoutManager(this);
        this.recyclerGuide.setLayoutManager(createGridLayoutManager(2));

        GuideTopic vocabulary = new GuideTopic(1,
            "Vocabulary", "a12.png", "Learn and study the most frequently used 1000 English vocabulary verbs used in speaking.",
            "Browse Articles (6)");
        guideList.add(vocabulary);

        GuideTopic grammar = new GuideTopic(2,
                "English Grammar", "a5.png", "These pages are a complete English grammar guide filled with the rules of English usage.",
                "Browse Articles (7)");
        guideList.add(grammar);
        guideAdapter = new GuideListAdapter(MainActivity.this, guideList);

        this.recyclerGuide.setItemAnimator(new DefaultItemAnimator());
        this.recyclerGuide.setAdapter(guideAdapter);
    }

    /**
     * Date of the home content, formatted yyyy-MM-dd. changeDay sets it and loadHomeWebView reads
     * it.
     */
    String homeDate = "";
    /**
     * Days from today: 0 is today and negative values are past days.
     */
    int dayOffset=0;
    /**
     * Adds prevNext to dayOffset, then takes today plus the offset as the date to show. Two taps
     * on previous from today give offset -2, the date two days back and an enabled next button;
     * one tap on next then returns to -1. changeDay(0), as called from onCreate, only refreshes
     * the date for the current offset.
     */
    private void changeDay(int prevNext) {
        int year, month;

        dayOffset+= prevNext;

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);

        // Next is only possible while a past day is shown
        if(dayOffset >= 0){

            nextHomeImage.setColorFilter(Color.parseColor("#6d6d6e"));
            nextHomeImage.setEnabled(false);
        }else{

            nextHomeImage.setColorFilter(Color.parseColor("#078fea"));
            nextHomeImage.setEnabled(true);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(calendar.getTimeInMillis());

        homeDate = formatter.format(date);
        homeDateText.setText(homeDate);
    }

    /**
     * Toggles a home section. Tapping the box of the active section deselects it, hides it and
     * saves "topword". Tapping an inactive box saves that section's name, shows it and hides the
     * other section. Unlike restoreHomeSection, this does not change the result layout's
     * visibility.
     */
    private void showHomeSection(String type) {

        if(type.equals("wordday")){

            guideImage.setSelected(false);
            guideLayout.setVisibility(View.GONE);

            if(wordDayImage.isSelected()){
                AppPreferences.setHomeType(MainActivity.this, "topword");

                homeLayout.setVisibility(View.GONE);
                wordDayImage.setSelected(false);

            }else{
                AppPreferences.setHomeType(MainActivity.this, "wordday");
                homeLayout.setVisibility(View.VISIBLE);
                wordDayImage.setSelected(true);

            }

        }else if(type.equals("guide")){

            AppPreferences.setHomeType(MainActivity.this, "guide");

            wordDayImage.setSelected(false);
            homeLayout.setVisibility(View.GONE);

            if(guideImage.isSelected()){
                AppPreferences.setHomeType(MainActivity.this, "topword");

                guideLayout.setVisibility(View.GONE);
                guideImage.setSelected(false);

            }else{
                AppPreferences.setHomeType(MainActivity.this, "guide");
                guideImage.setSelected(true);
                guideLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves the new dictionary key and sets the label: "english-longman" gets dict_1 and any other
     * key dict_2. It then closes the language panel and reloads the word list for that dictionary.
     */
    private void setDictionary(String name) {
        dictionaryName = name;
        AppPreferences.setLanguage(MainActivity.this, dictionaryName);

        if(this.dictionaryName.equals("english-longman")){
            this.switchLangText.setText(getResources().getString(R.string.dict_1));
        }else {

            this.switchLangText.setText(getResources().getString(R.string.dict_2));
        }

        toggleChangeLanguageLayout();
        loadWordList();
    }

    /**
     * Lists every word of the current dictionary in recyclerList, replacing the adapter. Taps open
     * the detail screen on this full list, but unlike search results they add nothing to the
     * recent history. An empty list hides the results.
     */
    private void loadWordList() {

        this.homeDataSource.getWordList(this.dictionaryName, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onResult(ArrayList<Word> result) {
                if(result.size() > 0){
                    notificationText.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    recyclerList.setVisibility(View.VISIBLE);
                    notificationText.setVisibility(View.GONE);

                    LinearLayoutManager llm = new LinearLayoutManager(MainActivity.this);
                    recyclerList.setLayoutManager(llm);
                    wordAdapter = new SearchWordAdapter(MainActivity.this, result, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word model, int position) {

                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects", result);
                            bundle.putInt("index", position);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            MainActivity.this.startActivity(intent);
                        }
                        @Override
                        public void click_phatam(Word model, int position) { }
                        @Override
                        public void click_like(Word model, int position) {

                        }

                        @Override
                        public void check_filter(int type) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(wordAdapter);

                }else {
                    notificationText.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.GONE);
                    // Detaching the adapter means no rows from an earlier search stay behind the
                    // hidden list.
                    recyclerList.setAdapter(null);
                }
            }
            @Override
            public void onError(ArrayList<Word> result) {
            }
        });
    }

    private void toggleChangeLanguageLayout() {
        // Flips the language panel between GONE and VISIBLE. INVISIBLE counts as not GONE, so it
        // becomes GONE.
        changeLangLayout.setVisibility(
                changeLangLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the icon of the saved search type in the arrow popup. An unknown type matches no case
     * and leaves the icons unchanged.
     */
    private void updateTypeSelection(){

        String type = AppPreferences.getSearchType(MainActivity.this);
        switch (type) {
            case "dictionary":
                dictionaryTypeImage.setSelected(true);
                collocationsTypeImage.setSelected(false);
                cultureTypeImage.setSelected(false);
                thesaurusTypeImage.setSelected(false);
                break;

            case "collocations":
                dictionaryTypeImage.setSelected(false);
                collocationsTypeImage.setSelected(true);
                cultureTypeImage.setSelected(false);
                thesaurusTypeImage.setSelected(false);
                break;

            case "culture":
                dictionaryTypeImage.setSelected(false);
                collocationsTypeImage.setSelected(false);
                cultureTypeImage.setSelected(true);
                thesaurusTypeImage.setSelected(false);
                break;

            case "thesaurus":
                dictionaryTypeImage.setSelected(false);
                collocationsTypeImage.setSelected(false);
                cultureTypeImage.setSelected(false);
                thesaurusTypeImage.setSelected(true);
                break;
        }
    }

    private  void loadVoiceWebView(){

        // Loads the voice overlay page from assets once at startup, with both scrollbars turned
        // off.
        voiceWebView.loadUrl("file:///android_asset/html/voice.html");
        voiceWebView.setVerticalScrollBarEnabled(false);
        voiceWebView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Asks for RECORD_AUDIO first, but that request is asynchronous, so this tap continues before
     * the user answers. When recognition is available, a visible overlay is closed and its
     * recognizer destroyed. Otherwise the overlay is shown, and a new recognizer is created with
     * this activity as listener and started.
     */
    private void toggleVoiceSearch(){

        //Tries to get audio recorder permission
        requestAudioPermission();

        if (SpeechRecognizer.isRecognitionAvailable(this)) {

            if(voiceLayout.getVisibility() == View.VISIBLE){

                voiceLayout.setVisibility(View.GONE);
                speechRecognizer.destroy();
            }else{

                voiceLayout.setVisibility(View.VISIBLE);

                speechRecognizer =
                        SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizer.setRecognitionListener(this);
                startVoiceRecognition();

            }
        } else {
            Toast.makeText(this,
                    "Android does not support, please upgrade.",
                    Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Starts listening with the speech recognizer.
     */
    private void startVoiceRecognition() {

        // Uses the free-form language model with up to five candidates; onResults uses only the
        // first.
        Intent  intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                "dictionary.english.freeapptck_premium");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        speechRecognizer.startListening(intent);
    }

    private void requestAudioPermission() {
        // Runtime permission prompts exist only above API 22. On older versions RECORD_AUDIO is
        // granted at install time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO}, 50);
            }
        }
    }

    // popup xét dễ dàng tìm kiếm
    private void showArrowPopup(View parentView) {

        // Builds a new PopupWindow around the shared typeSearchView each time, and shows it as a
        // dropdown under parentView, which is the filter icon.
        PopupWindow popupWindow = new PopupWindow(MainActivity.this);
        popupWindow.setContentView(typeSearchView);

        TextView arrowTextView = (TextView)typeSearchView.findViewById(R.id.tvArrow);
        // Handle Position rule for Layout Arrow
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // On API 17 and below, the arrow's layout params are replaced to center it
            // horizontally with a negative bottom margin of 14 dp, which is -42 px at density 3.0.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int px = (int)(14 * metrics.density);
            lp.setMargins(0,0,0,-px);
            arrowTextView.setLayoutParams(lp);

        }

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parentView);
    }
}
