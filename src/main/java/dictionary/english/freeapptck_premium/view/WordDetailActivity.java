/*
 * Shows one dictionary entry picked from a word list passed in the launching intent. Around it the
 * screen offers list navigation, pronunciation playback and caching, voice recording,
 * speech-recognition scoring, notes, favourites and vocabulary groups. onCreate reads the list and
 * index, initViews binds the views, and loadWord refreshes the toolbar state for currentWord.
 * showWord, the WordView method, builds the entry HTML, and link clicks on that page route back
 * into loadWord or popups. Repository calls answer through ResultCallback objects that update the
 * shared fields currentWord, note, topic and sourceType. Recording and replay share timerHandler,
 * and the selected state of their icons switches their tick loops on and off.
 */
package dictionary.english.freeapptck_premium.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.VocabularyGroup2Adapter;
import dictionary.english.freeapptck_premium.ads.AdsManager;
import dictionary.english.freeapptck_premium.audio.PronunciationPlayer;
import dictionary.english.freeapptck_premium.data.ConfigManager;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.TopicRepository;
import dictionary.english.freeapptck_premium.data.VocabularyRepository;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.AccountInfo;
import dictionary.english.freeapptck_premium.data.model.Note;
import dictionary.english.freeapptck_premium.data.model.PostSummary;
import dictionary.english.freeapptck_premium.data.model.Record;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.data.model.TopicLink;
import dictionary.english.freeapptck_premium.data.model.VocabularyGroup;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.data.model.WordNoteService;
import dictionary.english.freeapptck_premium.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck_premium.presenter.FavoriteManager;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.utils.AudioDownloadListener;
import dictionary.english.freeapptck_premium.utils.AudioDownloadTask;
import dictionary.english.freeapptck_premium.utils.BaseActivity;
import dictionary.english.freeapptck_premium.utils.KeyboardUtil;
import dictionary.english.freeapptck_premium.utils.NetworkChecker;
import dictionary.english.freeapptck_premium.utils.SaveRecordDialog;
import dictionary.english.freeapptck_premium.utils.StorageChecker;
import dictionary.english.freeapptck_premium.utils.TimeFormatter;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements RecognitionListener for pronunciation scoring and View.OnClickListener, so every
 * registered view goes through the one onClick dispatcher. AudioDownloadListener reports caching
 * progress, and WordView supplies showWord and setLikeState.
 */
public class WordDetailActivity extends BaseActivity 
		implements RecognitionListener, View.OnClickListener, AudioDownloadListener, WordView {
	
	RelativeLayout rootLayout, contentLayout;
	TextView notificationText;
	ProgressBar progressBar;
	RelativeLayout wrapperLayout;
	RelativeLayout prevLayout, nextLayout;
	TextView nextText, prevText, wordText;
	ImageView prevImage, nextImage, likeImage, speakerImage, voiceImage, saveImage, closeImage;
	WebView webView;
	WebSettings webSettings;
	/**
	 * words and position come from the launching intent, and position is the index of the entry
	 * shown. The previous and next buttons move it, and loadWord makes the button at each end
	 * unclickable so position stays between 0 and words.size() - 1.
	 */
	ArrayList<Word> words;
	int position;
	/**
	 * currentWord is read by nearly every action: audio, notes, favourites, group adding and
	 * scoring. loadWord replaces it, either from the list or from a repository lookup by code.
	 */
	Word currentWord;
	ProgressBar speakerProgressBar;
	RelativeLayout speakerLayout, likeLayout, saveLayout, voiceLayout, topBarLayout, downloadPopupLayout, sizeLayout, speaker2Layout, copyLayout;
	ProgressBar speaker2ProgressBar;
	ImageView speaker2Image;
	RelativeLayout recordLayout;
	ImageView recordReplayImage;
	LinearLayout recordLinear;
	TextView recordSaveText, recordReplayText, destinationText;
	ImageView recordPlayImage;
	TextView recordTimeText;
	AppBarLayout appBarLayout;
	CollapsingToolbarLayout collapsingToolbarLayout;
	NestedScrollView nestedScrollView;
	ImageView moreImage, moreDictionaryImage;
	
	RelativeLayout addVocabularyLayout;
	RelativeLayout moreHorizLayout;
	Toolbar toolbar;
	
	View menuView, writeNoteView, oxfordView;
	View pronunciationView, addVocabularyView;
	PopupWindow menuPopup, pronunciationPopup, writeNotePopup, oxfordPopup;
	RelativeLayout addVocabulary2Layout, boxWriteLayout, boxSearchOxfordLayout;
	RelativeLayout pronCloseLayout, noteCloseLayout, noteWrapperLayout, noteSaveLayout, speakerUkLayout, speakerUsLayout, pronContentLayout, pronWrapperLayout;
	RelativeLayout voiceErrorLayout;
	RelativeLayout inWrapLayout, addCircleLayout;
	EditText noteEditText;
	TextView pronWordText, pronSpellingText, alertText, pronAlertText;
	ImageView speakerUkImage, speakerUsImage, star1Image, star2Image, star3Image, star4Image, star5Image, closeGroupImage, addGroupImage;
	WebView pronWebView, oxfordWebView;
	
	FavoriteManager favoriteManager;
	AdsManager adsManager = null;
	WordRepository wordRepository;
	AccountInfo accountInfo = null;
	ConfigManager configManager = null;
	VocabularyRepository vocabularyRepository = null;
	TopicRepository topicRepository = null;
	/**
	 * Holds the note last loaded by showWord for the shown word. showWriteNotePopup prefills the
	 * editor from it when it is not null.
	 */
	Note note = null;
	WebSettings oxfordWebSettings;
	private RingProgressBar downloadProgressBar;
	private AudioDownloadTask downloadTask = null;
	/**
	 * downloadHandler is rebuilt on every onDownloadStart. downloadProgress carries the latest
	 * value from onDownloadProgress to that handler.
	 */
	private Handler downloadHandler;
	private int downloadProgress = 0;
	ProgressBar speakerUkProgressBar, speakerUsProgressBar;
	TextView oxfordNotificationText;
	ProgressBar oxfordProgressBar;
	/**
	 * True from onDownloadStart until onDownloadComplete; the download handler redraws the ring
	 * only while it is set.
	 */
	boolean downloading = false;
	/**
	 * Takes the values "", "topic" or "full-topic". It picks the branch that loadWord and saveNote
	 * take and the link amount that showWord requests.
	 */
	String sourceType = "";
	/**
	 * The topic whose word cloud showWord places under the title. Following a /dictionary/ link
	 * clears it.
	 */
	Topic topic = null;
    /**
     * recordSeconds counts up once a second while recording and becomes the starting value of the
     * replay countdown. replaySeconds counts that value down during replay.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;
    RecyclerView groupRecyclerView;
    SaveRecordDialog saveRecordDialog = null;
    Record record = null;
    SpeechRecognizer speechRecognizer = null;
    MediaPlayer soundPlayer = null;
    VocabularyGroup2Adapter groupAdapter = null;
    ArrayList<VocabularyGroup> groups = new ArrayList<>();
    boolean enabled = true;
    /**
     * Display size in pixels, captured once in onCreate. screenHeight selects the compact layout
     * of the pronunciation popup.
     */
    int screenWidth, screenHeight;
    RelativeLayout createIconLayout;
    ImageView createIconImage;
    TextView createTitleText, createCancelText, createOkText;
    EditText groupNameEditText;
    /**
     * Drawable name stored with a new vocabulary group. showCreateGroupPopup resets it to
     * "voca_29", and the icon picker result in onActivityResult replaces it.
     */
    String groupIcon;
    /**
     * One handler runs both the recording count-up and the replay countdown. Each tick posts the
     * next tick one second later.
     */
    private final Handler timerHandler = new Handler();
    /**
     * Static, so it is shared by every instance of this activity. startRecording sets it, and
     * replay and the save dialog read it.
     */
    private static String recordFilePath;
    /**
     * Non-null only between startRecording and the release done by stopRecording, closing the
     * record panel or onStop.
     */
    private MediaRecorder mediaRecorder = null;
    private MediaPlayer replayPlayer = null;
    PopupWindow groupPopup = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        
        // The four popup views are inflated once here and reused every time their popup opens.
        // initViews looks up their children, so inflating them must come first.
        menuView = getLayoutInflater().inflate(R.layout.popup_menu_small, null);
		writeNoteView = getLayoutInflater().inflate(R.layout.popup_write_note, null);
		pronunciationView = getLayoutInflater().inflate(R.layout.popup_pronunciation, null);
		oxfordView = getLayoutInflater().inflate(R.layout.popup_word_detail_oxford, null);
        
        adsManager = new AdsManager(this);
        configManager = new ConfigManager(this);
        // accountInfo is read later by checkPosts to decide whether the post summary is inspected.
        accountInfo = configManager.getAccountInfo();
        
        // The intent carries a bundle under "WORD" holding the list in "objects", the index in
        // "index" and a source type in "type". If the bundle is missing, the
        // extras.getSerializable call throws NullPointerException.
        Bundle extras = getIntent().getBundleExtra("WORD");
        words = (ArrayList<Word>)extras.getSerializable("objects");
        position = extras.getInt("index");
        currentWord = words.get(position);

        String type = extras.getString("type");
        this.sourceType = type;
        
        // initViews must run before applyThemeColor and loadWord, because both use views that it
        // assigns.
        initViews();
        applyThemeColor();
        
        // The repositories and favoriteManager are created before the load below, because loadWord
        // uses wordRepository and favoriteManager at once.
        wordRepository = new WordRepository(this);
        favoriteManager = new FavoriteManager(this, this);
        vocabularyRepository = new VocabularyRepository(this);
        topicRepository = new TopicRepository(this);
        
        // Only the types "" and "topic" load a word here. For "topic", the Topic in the bundle
        // supplies the word key and is kept for showWord's topic cloud. Any other type leaves
        // loadWord uncalled.
        if(type.equals("")) {
        	loadWord("", type);
        } else if(type.equals("topic")) {
        	topic = (Topic) extras.getSerializable("topic");
        	loadWord(topic.getWordKey(), type);
        }
        
        setupAppBar();
        
        // ADJUST_RESIZE and ADJUST_PAN occupy the same soft-input adjust field, so the value from
        // the second call is the one left in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// The screen size is read once here, in pixels. showPronunciationPopup later compares
		// screenHeight with 854.
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	screenWidth = display.getWidth();
    	screenHeight = display.getHeight();
        
    }

/**
 * Looks up every view and registers this activity as their click listener, so onClick can tell
 * them apart by id. Children of menuView, writeNoteView and pronunciationView are looked up on
 * those inflated roots, because they sit outside the activity layout until a popup shows them.
 */
private void initViews() {
    	
		nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
		wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
		notificationText = (TextView) findViewById(R.id.tvNotification);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		closeImage = (ImageView) findViewById(R.id.ivClose);
		webView = (WebView) findViewById(R.id.webview);
		destinationText = (TextView) findViewById(R.id.tvDestination);
		prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
		nextLayout = (RelativeLayout) findViewById(R.id.rlNext);
		prevImage = (ImageView) findViewById(R.id.ivPrev);
		prevText = (TextView) findViewById(R.id.tvPrev);
		nextImage = (ImageView) findViewById(R.id.ivNext);
		nextText = (TextView) findViewById(R.id.tvNext);
		wordText = (TextView) findViewById(R.id.tvWord);
		voiceImage = (ImageView) findViewById(R.id.ivVoice);
		saveImage = (ImageView) findViewById(R.id.ivSa);
		likeImage = (ImageView) findViewById(R.id.ivLike);
		speakerImage = (ImageView) findViewById(R.id.ivSpeaker);
		speakerProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm);
		speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
		
		likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
		saveLayout = (RelativeLayout) findViewById(R.id.rlSa);
		voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);
		downloadProgressBar = (RingProgressBar) findViewById(R.id.progress_bar_download);
		downloadPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
		recordPlayImage = (ImageView) findViewById(R.id.ivRecordPlay);
		recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
		recordReplayImage = (ImageView) findViewById(R.id.ivRecordReplay);
		recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
		recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
		recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
		recordLinear = (LinearLayout) findViewById(R.id.lnRecord); 
		moreImage = (ImageView) findViewById(R.id.ivMore);
		speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
		speaker2Image = (ImageView) findViewById(R.id.ivSpeaker2);
		speaker2ProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
		copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);
		topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
		rootLayout = (RelativeLayout) findViewById(R.id.rlTong);
		sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
		moreDictionaryImage = (ImageView) findViewById(R.id.ivMoreDictionary);
		addVocabularyLayout = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
		moreHorizLayout = (RelativeLayout) findViewById(R.id.rlMoreHoriz);
		
		closeImage.setOnClickListener(this);
		prevLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
		speakerLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		recordPlayImage.setOnClickListener(this);
		recordReplayImage.setOnClickListener(this);
		recordSaveText.setOnClickListener(this);
		recordLinear.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		speaker2Layout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		sizeLayout.setOnClickListener(this);
		moreDictionaryImage.setOnClickListener(this);
		addVocabularyLayout.setOnClickListener(this);
		moreHorizLayout.setOnClickListener(this);
		
		// The add-to-group panel is an included part of the activity layout. It is opened and
		// closed only by changing its visibility.
		addVocabularyView = findViewById(R.id.InAddVocabulary);
		inWrapLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlInWrap);
		addCircleLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlWrapAddCircle);
		closeGroupImage = (ImageView) addVocabularyView.findViewById(R.id.ivIClose);
		groupRecyclerView = (RecyclerView) addVocabularyView.findViewById(R.id.recyclerListGroup);
		addGroupImage = (ImageView) addVocabularyView.findViewById(R.id.ivIAdd);
		
		inWrapLayout.setOnClickListener(this);
		closeGroupImage.setOnClickListener(this);
		addCircleLayout.setOnClickListener(this);
		addGroupImage.setOnClickListener(this);
		
		addVocabulary2Layout = (RelativeLayout) menuView.findViewById(R.id.rlAddVocabulary2);
		boxWriteLayout = (RelativeLayout) menuView.findViewById(R.id.rlBoxWrite);
		boxSearchOxfordLayout = (RelativeLayout) menuView.findViewById(R.id.rlBoxSearchOxford);
		addVocabulary2Layout.setOnClickListener(this);
		boxWriteLayout.setOnClickListener(this);
		boxSearchOxfordLayout.setOnClickListener(this);
		
		noteEditText = (EditText) writeNoteView.findViewById(R.id.etWriteNote);
		noteCloseLayout = (RelativeLayout) writeNoteView.findViewById(R.id.rlClose);
		noteSaveLayout = (RelativeLayout) writeNoteView.findViewById(R.id.rlBtnSave);
		noteWrapperLayout = (RelativeLayout) writeNoteView.findViewById(R.id.rlWrapperWrite);
		
		noteCloseLayout.setOnClickListener(this);
		noteWrapperLayout.setOnClickListener(this);
		noteSaveLayout.setOnClickListener(this);
		
		pronWrapperLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlWrapperPron);
		pronContentLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlContentPron);
		pronCloseLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlClosePron);
		pronWebView = (WebView) pronunciationView.findViewById(R.id.webviewPron);
		voiceErrorLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlVoiceError);
		speakerUkLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlSpeakerUk);
		speakerUsLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlSpeakerUs);
		alertText = (TextView) pronunciationView.findViewById(R.id.tvAlertText);
		speakerUkImage = (ImageView) pronunciationView.findViewById(R.id.ivSpeakerUk);
		speakerUsImage = (ImageView) pronunciationView.findViewById(R.id.ivSpeakerUs);
		speakerUkProgressBar = (ProgressBar) pronunciationView.findViewById(R.id.progressBarSpeakerUk);
		speakerUsProgressBar = (ProgressBar) pronunciationView.findViewById(R.id.progressBarSpeakerUs);
		pronWordText = (TextView) pronunciationView.findViewById(R.id.tvPronuciationWord);
		pronSpellingText = (TextView) pronunciationView.findViewById(R.id.tvPronuciationSpelling);
		pronAlertText = (TextView) pronunciationView.findViewById(R.id.tvPronuAlert2);
		star1Image = (ImageView) pronunciationView.findViewById(R.id.ivLikeTo);
		star2Image = (ImageView) pronunciationView.findViewById(R.id.ivLikeTo2);
		star3Image = (ImageView) pronunciationView.findViewById(R.id.ivLikeTo3);
		star4Image = (ImageView) pronunciationView.findViewById(R.id.ivLikeTo4);
		star5Image = (ImageView) pronunciationView.findViewById(R.id.ivLikeTo5);
		
		pronCloseLayout.setOnClickListener(this);
		voiceErrorLayout.setOnClickListener(this);
		speakerUkLayout.setOnClickListener(this);
		speakerUsLayout.setOnClickListener(this);
		
	}
    
    /**
     * Applies the saved theme colour string to the top bar, and also to the status bar on API 21
     * and up. Color.parseColor throws IllegalArgumentException if the stored string is not a valid
     * colour.
     */
    private void applyThemeColor() {
		String color = AppPreferences.getThemeColor(WordDetailActivity.this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
          	// setStatusBarColor only shows once the window draws system bar backgrounds and the
          	// translucent status flag is cleared, so both flags are set first.
          	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
          	window.setStatusBarColor(Color.parseColor(color));
		}

		topBarLayout.setBackgroundColor(Color.parseColor(color));
	}
    
    /**
     * Fixes the app bar height at 100 density-independent pixels, for example 300 px on a screen
     * with density 3.0. It also tracks whether the bar is fully collapsed.
     */
    private void setupAppBar() {
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
    	int expand = 100;
    	float px = expand * getResources().getDisplayMetrics().density;
    	appBarLayout.getLayoutParams().height = (int) px;
    	appBarLayout.addOnOffsetChangedListener( new AppBarLayout.OnOffsetChangedListener() {
			boolean isCollapsed = false;
			int scrollRange = -1;
			@Override
			public void onOffsetChanged(AppBarLayout appBar, int i) {
				// The total scroll range is read on the first callback and then cached. The offset
				// i runs from 0 when expanded down to -scrollRange when collapsed, so with a range
				// of 200 an offset of -200 sums to 0 and marks the bar collapsed.
				if (scrollRange == -1) {
					scrollRange = appBar.getTotalScrollRange();
				}
				if (scrollRange + i == 0) {
					isCollapsed = true;
				} else {
					if (isCollapsed == true) {
						isCollapsed = false;
					}
				}
			}
		});
        
    }
    
    /**
     * Requests the "post" summary and inspects it only for accounts whose plan type is 1. It runs
     * at the end of every loadWord and after every finished download.
     */
    private void checkPosts() {

		configManager.loadPostSummary("post", new ResultCallback<PostSummary>() {
			@Override
			public void onResult(PostSummary postSummary) {

				if (accountInfo.getPlanType() == 1) {
					if (postSummary.getCount() > 1) {
						int mod = postSummary.getCount()%2;
					} 
				}
			}

			@Override
			public void onError(PostSummary postSummary) {
			}
		});
	}
    
    /**
     * Refreshes everything that depends on currentWord except the entry HTML: the current word,
     * previous/next state, visible audio buttons, favourite and saved-audio state, and WebView
     * settings. An empty wordKey takes the word at position from the list. Otherwise a lookup by
     * code replaces currentWord once it returns a non-null word.
     */
    private void loadWord(String wordKey, String typeServer) {
		if(wordKey.equals("") ) {
			currentWord = words.get(position);
		} else if(typeServer.equals("topic")) {
			wordRepository.findWordByCode(wordKey, new ResultCallback<Word>() {
				@Override
				public void onResult(Word word) {
					if(word != null) {
						currentWord = word;
					}
				}
				@Override
				public void onError(Word word) {
				}
			});
		} else {
        	wordRepository.findWordByCode(wordKey, new ResultCallback<Word>() {
				@Override
				public void onResult(Word word) {
					if(word != null) {
						currentWord = word;
					}
				}
				@Override
				public void onError(Word word) {
				}
			});
        }
		// At the last index the next button is recoloured and made unclickable, and at index 0 the
		// previous button is. For example, with 3 words and position 2 only previous stays active,
		// and a single-word list disables both.
		if(position == words.size() - 1) {
			nextText.setTextColor(Color.parseColor("#c9c7c7"));
			nextImage.setColorFilter (Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
			nextLayout.setClickable(false);
		} else if(position < words.size() - 1) {
			nextText.setTextColor(Color.parseColor("#ffffff"));
			nextImage.setColorFilter (Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
			nextLayout.setClickable(true);
		}
		
		if(position == 0) {
			prevText.setTextColor(Color.parseColor("#c9c7c7"));
			prevImage.setColorFilter (Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
			prevLayout.setClickable(false);
		} else if(position > 0) {
			prevText.setTextColor(Color.parseColor("#ffffff"));
			prevImage.setColorFilter (Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
			prevLayout.setClickable(true);
		}
			
		// speakerLayout shows only when getBreAudio is non-empty, and speaker2Layout only when
		// getAmeAudio is non-empty. When both names are empty, the save and voice buttons are
		// hidden as well.
		voiceLayout.setVisibility(View.VISIBLE);
		if(currentWord.getBreAudio().length() != 0 && !currentWord.getBreAudio().equals("") && currentWord.getBreAudio() != null) {
			speakerLayout.setVisibility(View.VISIBLE);
		} else {
			speakerLayout.setVisibility(View.GONE);
		}
		
		if (currentWord.getAmeAudio().length() != 0 && !currentWord.getAmeAudio().equals("") && currentWord.getAmeAudio() != null) {
			speaker2Layout.setVisibility(View.VISIBLE);
		} else {
			speaker2Layout.setVisibility(View.GONE);
		}
		
		if (currentWord.getBreAudio().length() == 0 && currentWord.getAmeAudio().length() == 0) {
			saveLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
		} else {
			saveLayout.setVisibility(View.VISIBLE);
		}
		
		// The favourite state arrives asynchronously and is passed to
		// favoriteManager.setLikeState.
		favoriteManager.checkFavourite(currentWord.getId(), new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean isFavourite) {
				favoriteManager.setLikeState(isFavourite);
			}

			@Override
			public void onError(Boolean isFavourite) {
			}
		});
		// The saved-audio state is worked out synchronously from files on disk.
		updateSavedState();
		
		// The WebView stays hidden behind the progress bar until a page is loaded into it. Text
		// zoom comes from the saved content size, and JavaScript and DOM storage are enabled for
		// the page scripts.
		progressBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		
		webSettings =  webView.getSettings();
		webSettings.setTextZoom(AppPreferences.getContentSize(this));
		webView.getSettings().setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true); 
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		// A successful result goes to favoriteManager.applyFavourite. On error only the progress
		// bar is hidden, so the WebView stays hidden.
		favoriteManager.loadFavourite(currentWord, new ResultCallback<Word>() {
			@Override
			public void onResult(Word word) {
				favoriteManager.applyFavourite(word);
			}

			@Override
			public void onError(Word word) {
				progressBar.setVisibility(View.GONE);
			}
		});
		checkPosts();
	}
    
    /**
     * Shows a drop-down under v with a seek bar from 0 to 200. Moving it sets the main WebView's
     * text zoom percentage and saves it, so 150 draws text at 150% of normal size. The popup
     * background uses the theme colour with 10 px corners.
     */
    private void showSizePopup(View v) {
		View layout = getLayoutInflater().inflate(R.layout.popup_change_size_content,
				null);
		
		RelativeLayout bound = (RelativeLayout) layout.findViewById(R.id.rlWrapSize);
		TextView arrow = (TextView) layout.findViewById(R.id.tvArrow);
		String color = AppPreferences.getThemeColor(WordDetailActivity.this);
		// On API 17 and lower the arrow gets explicit margins: 54dp on the left and -14dp at the
		// bottom, which is 108 px and -28 px at density 2.0.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.setMargins((int) (54 * this.getResources()
					.getDisplayMetrics().density), 0, 0,
					-(int) (14 * this.getResources().getDisplayMetrics().density));
			arrow.setLayoutParams(relativeParams);
		}

		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setStroke(1, Color.parseColor(color));
		shape.setCornerRadius(10);
		shape.setColor(Color.parseColor(color));
		bound.setBackgroundDrawable(shape);
		
		arrow.setTextColor(Color.parseColor(color));
		if (color.equals("#025197") || color.equals("#03AE9E")) {
		} else if (color.equals("#B80E1D")) {
		} 

		SeekBar sizeBar = (SeekBar) layout.findViewById(R.id.sbSize);

		sizeBar.setMax(200);
		int contentSize = AppPreferences.getContentSize(this);
		sizeBar.setProgress(contentSize);
		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the main WebView changes while the bar moves. oxfordWebView reads the saved
				// value the next time showOxfordPopup runs.
				webSettings.setTextZoom(progress);
				AppPreferences.setContentSize(WordDetailActivity.this,
						progress);
			}
		});

		PopupWindow popup = new PopupWindow(this);
		popup.setContentView(layout);
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(v);
	}
	
/**
 * Builds a full-screen popup showing the loadOxfordContext entry for currentWord. It wires the
 * close button and background tap to dismiss, and a learn-more area that opens an external listing
 * through ACTION_VIEW. It then configures oxfordWebView like the main WebView, starts loadOxford
 * and shows the popup centred.
 */
private void showOxfordPopup(View v) {
	oxfordPopup = new PopupWindow(this);	
	oxfordPopup.setContentView(oxfordView);
	// rlCloseOxford is routed to onClick, which dismisses oxfordPopup; tapping the wrapper
	// dismisses it directly.
	RelativeLayout divHeader = (RelativeLayout)  oxfordView.findViewById(R.id.rlCloseOxford);
	divHeader.setOnClickListener(this);
	
	TextView titleText = (TextView)  oxfordView.findViewById(R.id.tvBoxTitleOxford);
	oxfordNotificationText = (TextView)  oxfordView.findViewById(R.id.tvNotificationBoxOxford);
	oxfordProgressBar = (ProgressBar)  oxfordView.findViewById(R.id.progressBarBoxOxford);
	oxfordWebView = (WebView)  oxfordView.findViewById(R.id.webviewBoxOxford); 
	
	RelativeLayout wrapper = (RelativeLayout)  oxfordView.findViewById(R.id.rlWrapperOxford);
	wrapper.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			oxfordPopup.dismiss();	
		}
	});
	
	RelativeLayout learnMoreLayout = (RelativeLayout)  oxfordView.findViewById(R.id.rlLearnMoreOxford);
	learnMoreLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=learnerapp.dictionary.english");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);		
		}
	});
	oxfordWebSettings = oxfordWebView.getSettings();
	int contentSize = AppPreferences.getContentSize(this);
	oxfordWebSettings.setTextZoom(contentSize);
	oxfordWebView.getSettings().setUseWideViewPort(true);
	oxfordWebSettings.setJavaScriptEnabled(true); 
	oxfordWebView.getSettings().setDomStorageEnabled(true);
	oxfordWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	// loadOxford answers asynchronously, so the popup may appear with its progress bar still
	// showing and fill in when the lookup returns.
	loadOxford();
	oxfordPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
	oxfordPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	oxfordPopup.setOutsideTouchable(true);
	oxfordPopup.setFocusable(true);
	oxfordPopup.setBackgroundDrawable(new BitmapDrawable());
	oxfordPopup.showAtLocation(oxfordView, Gravity.CENTER, 0, 0);
}

/**
 * Fetches the entry for currentWord through loadOxfordContext and stores it on currentWord. The
 * value "N/A" means not found and shows a message instead of the page. Any other value is wrapped
 * in an HTML page that uses local stylesheet and script assets.
 */
private void loadOxford() {
	oxfordNotificationText.setText("");
	oxfordProgressBar.setVisibility(View.VISIBLE);
	wordRepository.loadOxfordContext(currentWord, new ResultCallback<Word>() {
		@Override
		public void onResult(Word word) {
			currentWord.setOxfordContent(word.getOxfordContent());
			if (currentWord.getOxfordContent().equals("N/A")) {
				oxfordNotificationText.setText("Can not find '" + currentWord.getWord() + "' in the oxford dictionary");
				oxfordNotificationText.setVisibility(View.VISIBLE);
				oxfordWebView.setVisibility(View.GONE);
			} else {
				oxfordWebView.setVisibility(View.GONE);
				oxfordNotificationText.setVisibility(View.GONE);
				
				// Before API 18 clearView blanks the previous entry; later versions load a blank
				// page instead. Either way the old content is gone before the new page is built.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					  oxfordWebView.clearView();
				} else {
					  oxfordWebView.loadUrl("about:blank");
				}
				// Relative src, data-src-mp3 and CallImage(' references in the content get the
				// remote image or mp3 base prepended, so they load from the network rather than
				// from the asset folder.
				String content = currentWord.getOxfordContent().replace("src=\"", "src=\"http://media.example/resources/oxford/english/images/")
						  .replace("data-src-mp3=\"", "data-src-mp3=\"http://media.example/resources/oxford/english/mp3/")
						  .replace("CallImage('",
						  "CallImage('http://media.example/resources/oxford/english/images/");
				String header = "<!DOCTYPE html>\n" +
						 "<html>\n" +
						 "<head>\n" +
						 "\t<title></title>\n" +
						 "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
						 "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
						 "    \n" +
						 "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
						 "   \n" +
						 "    <link href=\"oxf2/css/interface.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
						 "    <link href=\"oxf2/css/responsive.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
						 "    <link href=\"oxf2/css/oxford.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
						 "\n" +
						 "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
						 "    <script type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/jquery-3.2.1.min.js\"></script>\n" +
						 "" +
						 "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/oxford.js\"></script>\n" +
						 "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/jquery.lightbox-0.5.min.js\"></script>\n" +
						 "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/init.js\"></script>\n" +
						 "</head>\n<body>\n\t<div id=\"main-container\"  class=\"main-container\">";
				String[] topicHtml = new String[]{""};
				// The heading is the word, followed by its type in italics when getType returns a
				// non-empty string.
				String html = header + "<h1 class=\"title\">" + 
						   currentWord.getWord() +
						   ((!currentWord.getType().equals("") && currentWord.getType() != null) ? ("<i>(" + currentWord.getType() + ")</i></h1>") : "</h1>") +
						   content + "</div>\n    \n</body>\n</html>";
				oxfordWebView.getSettings().setAllowFileAccess(true);
				// Two JavaScript bridges are added. "OK" exposes CallImage, which opens
				// WordDetailPictureActivity with the word and the image URL. "Android" exposes
				// InfoBridge.
				oxfordWebView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void CallImage(String imageUrl) {
						Intent pictureIntent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
						pictureIntent.putExtra("WORD", currentWord);
						pictureIntent.putExtra("IMG", imageUrl);
						startActivity(pictureIntent);
					}
				}, "OK");
				oxfordWebView.addJavascriptInterface(new InfoBridge(WordDetailActivity.this), "Android");
				oxfordWebView.setWebViewClient(new WebViewClient() {
		            @Override
		            public void onPageFinished(WebView view, String url) {
		            }

		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            	try {
		            		URL parsedUrl = new URL(url);
		            		if(parsedUrl.getPath().startsWith("/definition/english/")) {
		            		} else if(parsedUrl.getPath().startsWith("/img/")) {
		            			String imageName = parsedUrl.getPath().replace("/img/", "").replace("/", "");
		            			Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
		            			intent.putExtra("WORD", currentWord);
		            			intent.putExtra("IMG", "http://media.example/resources/oxford/english/images/" + imageName);
		            			startActivity(intent);
		            		} else if(parsedUrl.getPath().startsWith("/definition/american_english/")) {
		            			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=learnerapp.dictionary.american_english");
			            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			            		startActivity(intent);
		            		}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
		            	
		              return true;
		            }
		        });
				
				// The base path has no trailing slash, so relative stylesheet paths resolve beside
				// it: oxf2/css/oxford.css loads from the assets' oxf2 folder. Root-relative links
				// keep their path for shouldOverrideUrlLoading.
				oxfordWebView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
				oxfordWebView.setVisibility(View.VISIBLE);
			}
			oxfordProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onError(Word wordResult) {
			oxfordProgressBar.setVisibility(View.GONE);
		}
	});
}

/**
 * Shows the note editor full screen, with its save button styled in the theme colour. It prefills
 * the editor with the loaded note and places the cursor at its end. Because writeNoteView is
 * inflated once, a word without a loaded note shows whatever text the editor last held.
 */
private void showWriteNotePopup(View v) {
	writeNotePopup = new PopupWindow(this);	
	writeNotePopup.setContentView(writeNoteView);
	
	final RelativeLayout bound = noteSaveLayout;
	String color = AppPreferences.getThemeColor(WordDetailActivity.this);
	GradientDrawable shape = new GradientDrawable();
	shape.setShape(GradientDrawable.RECTANGLE);
	shape.setStroke(2, Color.parseColor(color));
	shape.setCornerRadius(4);
	shape.setColor(Color.parseColor(color));
	bound.setBackgroundDrawable(shape);
	
	if (note != null) {
		noteEditText.setText(note.getContent());
		noteEditText.setSelection(noteEditText.getText().length());
	}
	writeNotePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
	writeNotePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	writeNotePopup.setOutsideTouchable(true);
	writeNotePopup.setFocusable(true);
	writeNotePopup.setBackgroundDrawable(new BitmapDrawable());
	writeNotePopup.showAtLocation(writeNoteView, Gravity.CENTER, 0, 0);
}

/**
 * Starts an AAC recording in an MPEG-4 container from the microphone, into a new file from
 * TimeFormatter.createRecordFile whose map supplies "path" and "filename". A Record with status 0
 * and the current timestamp is built now; stopRecording stores it. The replay countdown is hidden
 * and the counter reset to 0 first.
 */
public void startRecording() {
	recordReplayText.setVisibility(View.GONE);
	recordSeconds = 0;
	recordTimeText.setText(TimeFormatter.format(recordSeconds));
	recordReplayImage.setSelected(false);
	HashMap<String,String> fileinfo = TimeFormatter.createRecordFile(WordDetailActivity.this);
	recordFilePath = fileinfo.get("path"); 
	record = new Record(0, fileinfo.get("filename"), fileinfo.get("path"), "", 0, getCurrentDate());
	// MediaRecorder needs this order: source, output format, then output file and encoder, then
	// prepare and start. Calling them out of order makes it throw IllegalStateException.
	mediaRecorder = new MediaRecorder();
	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	mediaRecorder.setOutputFile(recordFilePath);
	mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	try {
		mediaRecorder.prepare();
		mediaRecorder.start();
		tickRecordTimer();
	} catch (IOException e) {
		e.printStackTrace();
		Log.e("TAGA", e.getMessage());
		mediaRecorder.release();
		mediaRecorder = null;
		recordPlayImage.setSelected(false);
	}
}

/**
 * Schedules a single tick one second ahead. Each tick adds a second and reschedules itself only
 * while recordPlayImage is selected, so deselecting the button ends the count at the next tick.
 * After three ticks the text shows 3 seconds as formatted by TimeFormatter.format.
 */
private void tickRecordTimer() {
	Runnable animator = new Runnable () {
		@Override
		public void run() {
			if (recordPlayImage.isSelected() == true) {
				recordSeconds = recordSeconds + 1;
				recordTimeText.setText(TimeFormatter.format(recordSeconds));
				tickRecordTimer();
			}
		}
	};
	timerHandler.postDelayed(animator, 1000);
}

/**
 * Counts replaySeconds down once a second while recordReplayImage is selected. Starting from 3,
 * the text shows 2, 1 and 0 over three ticks. The fourth tick finds 0, hides the text, deselects
 * the button and calls stopReplay.
 */
private void tickReplayTimer() {
	Runnable animator = new Runnable () {
		@Override
		public void run() {
			 if (recordReplayImage.isSelected() == true) {
			 	if (replaySeconds > 0) {
			 		recordReplayText.setVisibility(View.VISIBLE);
			 		replaySeconds = replaySeconds - 1;
			 		recordReplayText.setText(TimeFormatter.format(replaySeconds));
			 		tickReplayTimer();
			 	} else {
			 		recordReplayText.setVisibility(View.GONE);
			 		recordReplayImage.setSelected(false);
			 		stopReplay();
			 	}
			 }
		}
	};
	timerHandler.postDelayed(animator, 1000);
}

/**
 * Releases any earlier player, plays the file at recordFilePath, and starts the countdown from the
 * length held in recordSeconds.
 */
private void startReplay() {
	if (replayPlayer != null) {
		replayPlayer.release();
	}
	replayPlayer = new MediaPlayer();
	try {
	  replayPlayer.setDataSource(recordFilePath);
	  replayPlayer.prepare();
	  replayPlayer.start();
	  replaySeconds = recordSeconds;
	  tickReplayTimer();
	} catch (IOException | RuntimeException e) {
		// No recording yet (a null path) fails here too.
		stopReplay();
	}
}

/**
 * Releases the player and clears the replay button's selection; a pending countdown tick that sees
 * the button unselected does nothing.
 */
private void stopReplay() {
	if (replayPlayer != null) {
	  replayPlayer.release();
	}
	replayPlayer = null;
	recordReplayImage.setSelected(false);
}
/**
 * Opens the group panel only when it is hidden, and reloads the groups every time it opens so the
 * list matches the repository.
 */
private void showAddVocabulary() {
	if (addVocabularyView.getVisibility() == View.GONE) {
		addVocabularyView.setVisibility(View.VISIBLE);
		refreshGroups();
	}
}

/**
 * Loads the vocabulary groups into groups; an empty result shows the create-group prompt instead
 * of the list. Each load builds a new adapter. Clicking a group adds currentWord through a
 * WordNoteService with source "dictionary" and hides the panel on success. currentWord is read at
 * click time, so the word added is the one shown at that moment.
 */
private void refreshGroups() {
	vocabularyRepository.loadGroups(new ResultCallback<ArrayList<VocabularyGroup>>() {
		@Override
		public void onResult(ArrayList<VocabularyGroup> result) {
			groups = result;
			if (result.size() > 0) {
				addCircleLayout.setVisibility(View.GONE);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WordDetailActivity.this);
				groupRecyclerView.setLayoutManager(linearLayoutManager);

				groupAdapter = new VocabularyGroup2Adapter(WordDetailActivity.this, result,
						new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
							@Override
							public void click_item(VocabularyGroup group, int position) {
								WordNoteService training = new WordNoteService(0, group,
										currentWord, null,
										null, null, "dictionary", 0);
								vocabularyRepository.addWord(training, new ResultCallback<Boolean>() {
									@Override
									public void onResult(Boolean success) {
										addVocabularyView.setVisibility(View.GONE);
										Toast.makeText(WordDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onError(Boolean success) {

									}
								});
							}
						});
				groupRecyclerView.setItemAnimator(new DefaultItemAnimator());
				groupRecyclerView.setAdapter(groupAdapter);
			} else {
				addCircleLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onError(ArrayList<VocabularyGroup> result) {

		}
	});
}
/**
 * Creates a group from the typed name and the current groupIcon; an empty name only shows a toast.
 * On success the create popup closes and the group list reloads so the new group can be picked at
 * once.
 */
private void createGroup() {
	String name = groupNameEditText.getText().toString();
	if (!name.equals("") && name.length() > 0) {
	VocabularyGroup group = new VocabularyGroup();
	group.setName(name);
	group.setIcon(groupIcon);
	vocabularyRepository.addGroup(group, new ResultCallback<Boolean>() {
		@Override
		public void onResult(Boolean result) {
			groupPopup.dismiss();
			refreshGroups();
		}
		@Override
		public void onError(Boolean result) {

			}
		});
	} else {
		Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
	}
}


/**
 * Inflates a fresh create-group popup on every call and points the create* fields and
 * groupNameEditText at its views. The ok, cancel and icon clicks reach onClick by id, and each new
 * popup starts with groupIcon "voca_29".
 */
private void showCreateGroupPopup() {
	View popupGroup  = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
	createTitleText = (TextView) popupGroup.findViewById(R.id.tvTitle);
	createIconLayout = (RelativeLayout) popupGroup.findViewById(R.id.rlCreateIcon);
	createIconImage = (ImageView) popupGroup.findViewById(R.id.ivCreateIcon);
	createCancelText = (TextView) popupGroup.findViewById(R.id.tvCreateCancel);
	createOkText = (TextView) popupGroup.findViewById(R.id.tvCreateOk);
	groupNameEditText = (EditText) popupGroup.findViewById(R.id.edAddGroupVocabulary);
	groupIcon = "voca_29";
	createOkText.setText("Create");
	createTitleText.setText("Create group vocabulary");
	createOkText.setOnClickListener(this);
	createCancelText.setOnClickListener(this);
	createIconLayout.setOnClickListener(this);
	
	groupPopup = new PopupWindow(this);
	groupPopup.setContentView(popupGroup);
	groupPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	groupPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	groupPopup.setOutsideTouchable(true);
	groupPopup.setFocusable(true);
	groupPopup.setBackgroundDrawable(new BitmapDrawable());
	groupPopup.showAtLocation(popupGroup, Gravity.CENTER, 0, 0);
}

/**
 * Asks for RECORD_AUDIO with request code 50 on API 23 and up when it is not yet granted.
 * onRequestPermissionsResult has no case for 50, so the grant only affects later permission
 * checks.
 */
private void requestRecordPermission() {
	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1
			&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.RECORD_AUDIO }, 50);
	}
}
/**
 * true starts recording and false stops it. When StorageChecker reports storage available, a
 * missing RECORD_AUDIO is requested alone; otherwise both permissions are requested, but only when
 * both are missing. A request uses code 100 and returns, and case 100 in
 * onRequestPermissionsResult creates the record folder and calls startRecording.
 */
private void toggleRecording(boolean status) {
	if (status) {
		if (StorageChecker.isStorageAvailable(WordDetailActivity.this) == true) {
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 100);
				return;
			}
		} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED 
				&& this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
			return;
		}
		startRecording();
	} else {
		stopRecording();
	}
}

/**
 * onClick flips the replay button's selection before calling this. On pause the countdown
 * therefore sees the button unselected and stops. A later true starts over from the beginning with
 * a new player.
 */
private void toggleReplay(boolean status) {
	if (status) {
		startReplay();
	} else {
		pauseReplay();
	}
}
private void pauseReplay() {
	replayPlayer.pause();
}

/**
 * Stores the record through wordRepository.insertRecord before stopping the recorder, and keeps
 * the returned record for the save dialog. This needs both a recorder and a record. A
 * RuntimeException from stop, which MediaRecorder throws when no valid audio was captured, is
 * caught and the recorder released.
 */
private void stopRecording() {
	try {
		if ((mediaRecorder != null) && (record != null)) {
			record = wordRepository.insertRecord(record);
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	} catch (RuntimeException e) {
		e.printStackTrace();
		mediaRecorder.release();
		mediaRecorder = null;
	}
}

/**
 * Current local time as year-month-day and 24-hour hours:minutes:seconds; 2:05:09 p.m. gives a
 * time part of 14:05:09.
 */
private String getCurrentDate() {
	return android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date()).toString();
}

	/**
	 * Renders word into the main WebView. The page holds the rewritten content, a script defining
	 * phat_am_1 and phat_am_2, the title, an optional topic cloud and a note section. The page is
	 * loaded only inside the loadNote callback, so nothing appears until the note lookup answers
	 * either way. Link clicks are routed by path in shouldOverrideUrlLoading.
	 */
	@Override
	public void showWord(final Word word) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			  webView.clearView();
		} else {
			  webView.loadUrl("about:blank");
		}
		
		String content = "";
		// Empty content stays empty. Otherwise relative image, mp3 and CallImage(' references get
		// the remote base prepended, as in loadOxford.
		if(word.getContent().length() > 0) {
			 content = word.getContent().replace("src=\"", "src=\"http://media.example/resources/longman/english/images/")
							  .replace("data-src-mp3=\"", "data-src-mp3=\"http://media.example/resources/longman/english/mp3/")
							  .replace("CallImage('",
							  "CallImage('http://media.example/resources/longman/english/images/");
		}
		  
		  String soundScript = "";
		  // With storage available, each variable holds the absolute path of its cached file under
		  // lm.dict, or an empty string if that file is absent. Without storage both are empty, so
		  // the page scripts get no local audio path.
		  if (StorageChecker.isStorageAvailable(this)) {
			File breAudioFile = new File(Environment
					.getExternalStorageDirectory() + "/lm.dict/" + word.getBreAudio());
			File ameAudioFile = new File(Environment
					.getExternalStorageDirectory() + "/lm.dict/" + word.getAmeAudio());

			soundScript = " <script type=\"text/javascript\">\n" 
			+ "\tvar phat_am_1 = '" + ((breAudioFile.exists()) ? breAudioFile.getAbsolutePath() : ("")) + "';\n" 
			+ "\tvar phat_am_2 = '" + ((ameAudioFile.exists()) ? ameAudioFile.getAbsolutePath() : ("")) + "';\n" 
			+ " </script>";
		  } else {
			  soundScript = " <script type=\"text/javascript\">\n" 
				+ "\tvar phat_am_1 = '';\n" 
				+ "\tvar phat_am_2 = '';\n" 
				+ " </script>";
		  }
		
		String header = "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" 
				+ soundScript 
				 + "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" 
				 + "</head>\n<body>\n\t<div  class=\"entry_content\">";
		
		// A one-element array lets the anonymous callback add to the topic HTML. Its content is
		// read when the later append step runs.
		final String[] topichtml = new String[]{""};
		if(topic != null) {
			// The amount passed to loadTopicWords is 24 for ordinary topic views and 0 when
			// sourceType is "full-topic".
			int amount = 24;
			if(this.sourceType.equals("full-topic")) {
				amount = 0;
			}
			wordRepository.loadTopicWords(topic, amount, new ResultCallback<ArrayList<TopicLink>>() {
				@Override
				public void onResult(ArrayList<TopicLink> links) {
					if(links.size() > 0) {
						String[] topicClasses = new String[]{
								"topic_1", "topic_2", "topic_3","topic_4","topic_5",
								"topic_6", "topic_7", "topic_8","topic_9","topic_10",
							};
						topichtml[0] += "<div class=\"topicCloud\">\n";
						topichtml[0] += "<span class=\"topic_intro span\">Explore " + 
						 topic.getName() + " Topic</span>";
						topichtml[0] += "<ul class=\"cloud\">";
						// Each link gets a random class from topic_1 to topic_10 and an href under
						// /dictionary/ with its slug, which shouldOverrideUrlLoading turns back
						// into loadWord. For sourceType "topic" a final link to /full-topic/ with
						// the topic slug is added.
						for(int i = 0; i < links.size(); i++) {
							String randomClass = topicClasses[new Random().nextInt(topicClasses.length)];
							topichtml[0] +=	"<li><a class=" + randomClass + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" +
							links.get(i).getSlug() + "\">" + links.get(i).getTitle() + "</a></li>";
						}
						topichtml[0] += "</ul>";
						if(sourceType.equals("topic")) {
							topichtml[0] += "<a class=\"topic_other\" href=\"/full-topic/" + topic.getSlug() + "\">Show all entries from Topic: " + 
								topic.getName() + "</a>";
						}
						topichtml[0] += "</div>\n";
					}
				}
				
				@Override
				public void onError(ArrayList<TopicLink> links) {
				}
			});
		}

		final StringBuilder html = new StringBuilder();
		html.append(header);
		// The empty /down-write/ link in the heading targets the scroll-to-note case handled in
		// shouldOverrideUrlLoading.
		html.append("<h1 class=\"pagetitle\">" + 
				   word.getWord() + 
				   "<a href=\"/down-write/\" ></a>" + "</h1>");
		
		if(topic != null) {
			html.append(topichtml[0]);
		}
		 html.append(content);
		 
		 webView.getSettings().setAllowFileAccess(true);
		 
		 // The label is "Edit note" when a non-empty note exists and "Write note" otherwise.
		 // TextUtils.htmlEncode escapes the note text, so characters such as < show literally. On
		 // error the section is built with an empty note and the page still loads.
		 topicRepository.loadNote(word.getId(), new ResultCallback<Note>() {
			@Override
			public void onResult(Note loadedNote) {
				note = loadedNote;
				String noteLabel = "";
				if ((note != null) && !note.getContent().equals("")) {
				  noteLabel = "Edit note";
				} else {
				  noteLabel = "Write note";
				}
					
				html.append("<div class=\"write\">");
				html.append("<h2 id=\"down-write\">" + "<a href=\"/write-note\">" + noteLabel + ":<a></h2>");
				html.append("<a href=\"/write-note\" class=\"a-note\">Your note of \"" + word.getWord() + "\" - " +
				   "<span>" +  noteLabel + "</span></a>");
				html.append("<p class=\"writenote\">");
				html.append(TextUtils.htmlEncode(note.getContent()));
				html.append("</p></div>");
			  
			  html.append("</div>\n    \n</body>\n</html>");
			  webView.loadDataWithBaseURL("file:///android_asset/html", html.toString(), "text/html", "utf-8", null);
			  webView.setVisibility(View.VISIBLE);
			  progressBar.setVisibility(View.GONE);		  
				
			}

			@Override
			public void onError(Note noteResult) {
				html.append("<div class=\"write\">");
				html.append("<h2 id=\"down-write\">" + "<a href=\"/write-note\">WRITE NOTE:<a></h2>");
				html.append("<a href=\"/write-note\" class=\"a-note\">Your note of \"" + word.getWord() + "\" - " +
				   "<span>" +  "Write note" + "</span></a>");
				html.append("<p class=\"writenote\">");
				html.append("</p></div>");
				html.append("</div>\n    \n</body>\n</html>");
				webView.loadDataWithBaseURL("file:///android_asset/html", html.toString(), "text/html", "utf-8", null);
				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
		 
		 
		// The same two bridges as in loadOxford. Here CallImage passes the word rendered by this
		// call rather than reading currentWord.
		webView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void CallImage(String imageUrl) {
						Intent pictureIntent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
						pictureIntent.putExtra("WORD", word);
						pictureIntent.putExtra("IMG", imageUrl);
						startActivity(pictureIntent);
				}
			}, "OK");
		
		webView.addJavascriptInterface(new InfoBridge(this), "Android");

		 webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
	        }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	try {
					URL parsedUrl = new URL(url);
					if (parsedUrl.getPath().startsWith("/dictionary/")) {
						topic = null;
						sourceType = "";
						String wordKey = parsedUrl.getPath().replace("/dictionary/","");
						loadWord(wordKey, "");
					} else if (parsedUrl.getPath().startsWith("/topic/")) {
						sourceType = "topic";
						String topicKey = parsedUrl.getPath().replace("/topic/", "");
						wordRepository.findTopicByCode(topicKey, new ResultCallback<Topic>() {
							@Override
							public void onResult(Topic loadedTopic) {
								topic = loadedTopic;
								loadWord(loadedTopic.getWordKey(), "topic");
							}

							@Override
							public void onError(Topic loadedTopic) {
							}
						});
					} else if (parsedUrl.getPath().startsWith("/full-topic/")) {
						sourceType = "full-topic";
						String topicKey = parsedUrl.getPath().replace("/full-topic/","");
						wordRepository.findTopicByCode(topicKey, new ResultCallback<Topic>() {
							@Override
							public void onResult(Topic loadedTopic) {
								topic = loadedTopic;
								loadWord(loadedTopic.getWordKey(), "topic");
							}

							@Override
							public void onError(Topic loadedTopic) {
							}
						});
					} else if (parsedUrl.getPath().startsWith("/down-write/")) {
			    		// Scrolling to the measured height of the scroll view's only child brings
			    		// the note section at the end of the page into view.
			    		nestedScrollView.setScrollY(nestedScrollView.getChildAt(0).getMeasuredHeight());
					} else if (parsedUrl.getPath().startsWith("/write-note")) {
						showWriteNotePopup(getWindow().getDecorView().getRootView());
						KeyboardUtil.showKeyboard(WordDetailActivity.this, noteEditText);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
             
              return true;
            }
        });
}
	
	/**
	 * JavaScript bridge registered under "Android" on both WebViews. ShowInfoKyHieu shows the
	 * given title and description in a small centred popup. Any exception while building the popup
	 * is caught and printed.
	 */
	public class InfoBridge {

		Context context;

		InfoBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void ShowInfoKyHieu(final String title, final String description) {
			// Page scripts call this on a background thread; the popup is built on the UI thread.
			WordDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						View layout = WordDetailActivity.this.getLayoutInflater().inflate(R.layout.popup_showinfo_kyhieu, null);
						TextView txtTitle = (TextView) layout.findViewById(R.id.tvTit);
						TextView txtDes = (TextView) layout.findViewById(R.id.des);
						txtTitle.setText(title);
						txtDes.setText(description);
				  
						PopupWindow popupWindow = new PopupWindow(context);
						popupWindow.setContentView(layout);
						popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
						popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
						popupWindow.setOutsideTouchable(true);
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);		
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Mirrors the favourite state onto likeImage; toggleFavourite reads that selection back as the
	 * current state.
	 */
	@Override
	public void setLikeState(boolean isFullStar) {
		likeImage.setSelected(isFullStar);
	}
	
	/**
	 * Selects the leading stars of the five-star row. Values 0 to 4 select that many of stars 1 to
	 * 4 and then clear star 5, while 5 selects all five. Any other value, such as 6 or -1, returns
	 * without touching any star.
	 */
	public void showStars(int stars) {
		if(stars == 0) {
			star1Image.setSelected(false);
			star2Image.setSelected(false);
			star3Image.setSelected(false);
			star4Image.setSelected(false);
			
		} else if(stars == 1) {
			star1Image.setSelected(true);
			star2Image.setSelected(false);
			star3Image.setSelected(false);
			star4Image.setSelected(false);
			
		} else if(stars == 2) {
			star1Image.setSelected(true);
			star2Image.setSelected(true);
			star3Image.setSelected(false);
			star4Image.setSelected(false);
			
		} else if(stars == 3) {
			star1Image.setSelected(true);
			star2Image.setSelected(true);
			star3Image.setSelected(true);
			star4Image.setSelected(false);
			
		} else if (stars == 4) {
			star1Image.setSelected(true);
			star2Image.setSelected(true);
			star3Image.setSelected(true);
			star4Image.setSelected(true);
		} else {
			if(stars == 5) {
				star1Image.setSelected(true);
				star2Image.setSelected(true);
				star3Image.setSelected(true);
				star4Image.setSelected(true);
				star5Image.setSelected(true);
			}
			return;
		}
		star5Image.setSelected(false);
	}
	
	/**
	 * Completes permission requests on API 23 and up. Code 99 comes from downloadAudio: a grant
	 * creates the lm.dict folder and retries downloadAudio, and a denial shows a toast. Code 100
	 * comes from toggleRecording: a grant creates lm.dict.record and starts recording, and a
	 * denial or empty result does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			switch (requestCode) {
				case 99: {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						File rootSD;
						// The external storage root is preferred. When it does not exist, the
						// folder is made inside app files, which is the second location that
						// updateSavedState checks.
						if (Environment.getExternalStorageDirectory().exists()) {
							rootSD = new File(Environment
									.getExternalStorageDirectory()
									+ "/lm.dict");
							if (!rootSD.exists()) {
								rootSD.mkdir();
							}
						} else {
							rootSD = new File(getFilesDir().getAbsolutePath()
									+ "/lm.dict");
							if (!rootSD.exists()) {
								rootSD.mkdir();
							}
						}
						downloadAudio();
					} else {
							Toast.makeText(
									this,
									"App does not download this file because you have denied permission access SD-CARD.",
									Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 100: {
					// Recording needs the microphone permission
					if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					File rootSD;
	            	if (Environment.getExternalStorageDirectory().exists()) {
	            		  rootSD = new File(Environment
								.getExternalStorageDirectory()
								+ "/lm.dict.record");
	            		  	if (!rootSD.exists()) { 
	            		  		rootSD.mkdir();
	            		  	}
	            	  } else {
	            		  rootSD = new File(getFilesDir().getAbsolutePath() + "/lm.dict.record");
	            		  	if (!rootSD.exists()) { 
	            		  		rootSD.mkdir();
	            		  	}
	            	  }
	            	  startRecording();
					break;
				}
			}
		}
	}
	
	/**
	 * Sends the current star state as 1 or 0, together with the language and word id. The callback
	 * sets the star to the favourite state returned.
	 */
	private void toggleFavourite() {
		int isFullStar = likeImage.isSelected() ? 1 : 0;
		favoriteManager.toggleFavourite(AppPreferences.getLanguage(this), currentWord.getId(),
				isFullStar, new ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean isFavourite) {
						likeImage.setSelected(isFavourite);
					}

					@Override
					public void onError(Boolean isFavourite) {
					}
				});
	}
	
	/**
	 * Caches the pronunciation files of currentWord. If saveImage shows they are already cached,
	 * it instead asks for confirmation to delete them, with request code 456 handled in
	 * onActivityResult.
	 */
	private void downloadAudio() {
		
		if (((currentWord.getBreAudio() != null) && !currentWord.getBreAudio().equals("")) || ((currentWord.getAmeAudio() != null) && !currentWord.getAmeAudio().equals(""))) {
			// Up to two file names are queued, the getBreAudio one first. With only one name it
			// goes in slot 0 and slot 1 stays null, and the download loops stop at the first null.
			// A word with only an American file therefore starts one task.
			String[] audioFiles = new String[2];
			if ((!currentWord.getBreAudio().equals("")) && (!currentWord.getAmeAudio().equals(""))) {
				audioFiles[0] = currentWord.getBreAudio();
				audioFiles[1] = currentWord.getAmeAudio();
			} else if (!currentWord.getBreAudio().equals("")) {
				audioFiles[0] = currentWord.getBreAudio();
			} else if (!currentWord.getAmeAudio().equals("")) {
				audioFiles[0] = currentWord.getAmeAudio();
			}
			String lang = AppPreferences.getLanguage(this);
			if (lang.equals("english-longman")) {
			} else {
			
			}
			if (saveImage.isSelected() == true) {
				Intent intent = new Intent(WordDetailActivity.this, ConfirmNotification2Activity.class);
				intent.putExtra("TITLE", getResources().getString(R.string.notification));
				intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
				intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
				intent.putExtra("TYPE", "");
				startActivityForResult(intent, 456);
			} else {
				// On API 23 and up the download needs WRITE_EXTERNAL_STORAGE. Without it, a
				// rationale dialog or a direct request with code 99 is shown and the method
				// returns. onRequestPermissionsResult calls downloadAudio again after a grant.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					int hasWRITE_EXTERNAL_STORAGE = ContextCompat
							.checkSelfPermission(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);

					if (hasWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this, R.style.MyDialogTheme);
							builder.setMessage(
									"Permission to access the SD-CARD is required for this app to Download Audio.")
									.setTitle("Permission required");

							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ActivityCompat
													.requestPermissions(
															WordDetailActivity.this,
															new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
															99);
										}
									});
							builder.create().show();
							return;
						} else {
							ActivityCompat
									.requestPermissions(this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											99);
							return;
						}
					} else {
						// Each file gets its own AudioDownloadTask with task type 1 and this
						// activity as listener. Progress and completion come back through
						// onDownloadStart, onDownloadProgress and onDownloadComplete.
						if (audioFiles.length > 0) {
							for (int ii = 0; ii < audioFiles.length && audioFiles[ii] != null; ii++) {
							    String fileName = audioFiles[ii];
								String audioUrl = "http://media.example/resources/longman/english/mp3/" + audioFiles[ii];
								downloadTask = new AudioDownloadTask(WordDetailActivity.this, 1, fileName, this);
								downloadTask.execute(new String[] { audioUrl });
							}
						}
					}
				} else {
					if (audioFiles.length > 0) {
						for (int ii = 0; ii < audioFiles.length && audioFiles[ii] != null; ii++) {
							String fileName = audioFiles[ii];
							String audioUrl = "http://media.example/resources/longman/english/mp3/" + audioFiles[ii];
							downloadTask = new AudioDownloadTask(WordDetailActivity.this, 1, fileName, this);
							downloadTask.execute(new String[] { audioUrl });
						}
					}
				}
			}
		} else {
			// When neither audio name is set, only the no_spelling string is shown.
			Toast.makeText(WordDetailActivity.this,getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows the download overlay and creates the handler that redraws the ring from
	 * downloadProgress on message 0 while downloading is true. A Handler built without a Looper
	 * binds to the thread calling this method.
	 */
	@Override
	public void onDownloadStart(int responseCode, int taskType) {
		saveImage.setSelected(false);
		downloadPopupLayout.setVisibility(View.VISIBLE);
		downloadProgressBar.setVisibility(View.VISIBLE);
		downloading = true;
		downloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (downloading == true) {
						downloadProgressBar.setProgress(downloadProgress);
						downloadProgressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
							@Override
							public void progressToComplete() {
							}
						});
					}
				}
			}
		};
	}
	
	/**
	 * Each progress report starts a short thread that stores the value and sends message 0 to
	 * downloadHandler. The redraw then runs on that handler's thread.
	 */
	@Override
	public void onDownloadProgress(int responseCode, int taskType, final int progress) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadProgressBar.setProgress(progress);
				downloadProgress = progress;
				downloadHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Clearing downloading first makes handler messages still queued stop redrawing. With two
	 * files each finished task runs this method, so the toast and checkPosts can happen twice.
	 */
	@Override
	public void onDownloadComplete(int responseCode, int taskType, File file) {
		downloading = false;
		downloadPopupLayout.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
		saveImage.setSelected(true);
		Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.cache_file_success),Toast.LENGTH_SHORT).show();	
		checkPosts();
	}
	
	@Override
	public void onDownloadError(int responseCode, int taskType, String error) {
		
	}
	
/**
 * Selects the save button when the word's audio is on disk under lm.dict, either in external
 * storage or in app files, and deselects it otherwise. With two names both files must be in the
 * same location, so a British file stored externally with an American one stored internally counts
 * as not saved. With one name, either location counts.
 */
private void updateSavedState() {
    if (!currentWord.getBreAudio().equals("") && !currentWord.getAmeAudio().equals("")) {
        String breAudio = currentWord.getBreAudio();
        String ameAudio = currentWord.getAmeAudio();
        File breExternalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breAudio);
        File ameExternalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameAudio);
        if (breExternalFile.exists() && ameExternalFile.exists()) {
            saveImage.setSelected(true);
            return;
        }
        File breInternalFile = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breAudio);
        File ameInternalFile = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameAudio);
        if (breInternalFile.exists() && ameInternalFile.exists()) {
            saveImage.setSelected(true);
            return;
        }
    } else if (!currentWord.getBreAudio().equals("")) {
        String breAudio = currentWord.getBreAudio();
        if (new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breAudio).exists()
                || new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breAudio).exists()) {
            saveImage.setSelected(true);
            return;
        }
    } else if (!currentWord.getAmeAudio().equals("")) {
        String ameAudio = currentWord.getAmeAudio();
        if (new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameAudio).exists()
                || new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameAudio).exists()) {
            saveImage.setSelected(true);
            return;
        }
    }
    saveImage.setSelected(false);
}
	
/**
 * Deletes the cached files and deselects save, but returns early and leaves it selected when a
 * needed delete fails. With two names it deletes the external pair if both exist there, otherwise
 * the internal pair. With one name it tries external first and internal only if that fails.
 * Without available storage it only shows a toast.
 */
private void deleteAudio() {
	if (StorageChecker.isStorageAvailable(WordDetailActivity.this) == true) {
		if (!currentWord.getBreAudio().equals("") && !currentWord.getAmeAudio().equals("")) {
			String breAudio = currentWord.getBreAudio();
			String ameAudio = currentWord.getAmeAudio();
			File breExternalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breAudio);
			File ameExternalFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameAudio);
			if (breExternalFile.exists() && ameExternalFile.exists()) {
				if (!breExternalFile.delete() || !ameExternalFile.delete()) {
					return;
				}
			} else {
				File breInternalFile = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breAudio);
				File ameInternalFile = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameAudio);
				if (!breInternalFile.delete() || !ameInternalFile.delete()) {
					return;
				}
			}
		} else if (!currentWord.getBreAudio().equals("")) {
			String breAudio = currentWord.getBreAudio();
			if (!new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breAudio).delete()
					&& !new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breAudio).delete()) {
				return;
			}
		} else if (!currentWord.getAmeAudio().equals("")) {
			String ameAudio = currentWord.getAmeAudio();
			if (!new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameAudio).delete()
					&& !new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameAudio).delete()) {
				return;
			}
		}
		// Reached only when no early return fired, meaning the deletes needed for this word
		// succeeded.
		saveImage.setSelected(false);
	} else {
		Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
	}
}

/**
 * Request 456 is the delete confirmation from downloadAudio: RESULT_CONFIRM with STATUS "OK"
 * deletes the audio. Request 100 is the icon picker opened from the create-group popup: result 101
 * puts the chosen drawable name in ICON. That name replaces groupIcon and the preview. This 100 is
 * an activity request code, separate from permission code 100.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 456) {
			if (resultCode == ConfirmNotification2Activity.RESULT_CONFIRM) {
				String status = data.getStringExtra("STATUS");
				if (status.equals("OK")) {
					deleteAudio();
					Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
				} 
			}
		} else if (requestCode == 100) {
			if (resultCode == 101) {
				groupIcon = (String) data.getSerializableExtra("ICON");
				// getIdentifier resolves the drawable by name and returns 0 when no drawable
				// matches.
				int resId = getResources().getIdentifier(groupIcon, "drawable", getPackageName());
				createIconImage.setImageResource(resId);
			}
		}
	}
	
/**
 * Dismisses the pronunciation popup and oxfordPopup if they are showing, then always runs the
 * default back handling.
 */
@Override
public void onBackPressed() {
	if (pronunciationPopup != null) {
		if (pronunciationPopup.isShowing() == true) {
			pronunciationPopup.dismiss();
		}
	}
	if (oxfordPopup != null) {
		if (oxfordPopup.isShowing() == true) {
			oxfordPopup.dismiss();
		}
	}
	super.onBackPressed();
}


@Override
public void onBeginningOfSpeech() {
}

@Override
public void onBufferReceived(byte[] arg0) {
}

/**
 * One dispatcher for every registered view, matched by id. The create-group views are re-inflated
 * for each popup, but their ids still arrive here because showCreateGroupPopup registers this
 * activity on the new views.
 */
@Override
public void onClick(View v) {
	int id = v.getId();
	if (id ==  R.id.ivClose) {
		finish();
	} else if (id ==  R.id.rlVoice) {	
		requestRecordPermission();
		showPronunciationPopup(getWindow().getDecorView().getRootView());
	
	} else if (id ==  R.id.rlSa) {
		downloadAudio();
	} else if (id ==  R.id.rlLike) {
		toggleFavourite();
	} else if (id ==  R.id.rlSpeaker) {
		playPronunciation("bre", speakerImage, speakerProgressBar);
	} else if (id ==  R.id.rlSpeaker2) {
		playPronunciation("ame", speaker2Image, speaker2ProgressBar);
	} else if (id ==  R.id.rlPrev) {
		position = position-1;
		loadWord("", "");
	} else if (id ==  R.id.rlNext) {
		position = position+1;
		loadWord("", "");
	} else if (id ==  R.id.ivRecordPlay) {	
		boolean status = !recordPlayImage.isSelected();
		recordPlayImage.setSelected(status); 
		toggleRecording(status);
		recordTimeText.setSelected(status);
		if (status) {
			recordReplayImage.setEnabled(false);
			recordSaveText.setEnabled(false);
		} else {
			recordReplayImage.setEnabled(true);
			recordSaveText.setEnabled(true);
		}
	} else if (id ==  R.id.ivRecordReplay) {
		boolean status = !recordReplayImage.isSelected();
		recordReplayImage.setSelected(status);
		toggleReplay(status);
	} else if (id ==  R.id.tvRecordSave) {
		// The save dialog needs a name. A non-empty name moves the recording through
		// TimeFormatter.saveRecord and resets the counter. If a record exists, it is updated with
		// the new file name, path and status 1. In every case the panel closes and record is
		// cleared, so the next recording builds a new Record.
		saveRecordDialog = new SaveRecordDialog(this, "Save Record?", "", true, true, new SaveRecordDialog.Listener() {
			
			@Override
			public void onSave(String text) {
				if (text.length() > 0) {
					HashMap<String, String> arrParams = TimeFormatter.saveRecord(WordDetailActivity.this, new File(recordFilePath), text);
					Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
					stopReplay();
					recordSeconds = 0;
					recordTimeText.setText(TimeFormatter.format(recordSeconds));
					saveRecordDialog.dismiss();
					if (record != null) {
						record.setFileName(arrParams.get("filename"));
						record.setStatus(1);
						record.setPath(arrParams.get("path"));
						wordRepository.updateRecord(record);
					}
				} else {
					Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
				}
				recordLayout.setVisibility(View.GONE);
				recordReplayImage.setSelected(false);
				voiceImage.setSelected(false);
				recordSeconds = 0;
				recordTimeText.setText(TimeFormatter.format(recordSeconds));
				record = null;
			}
			
			@Override
			public void onDiscard() {
				recordLayout.setVisibility(View.GONE);
				voiceImage.setSelected(false);
				recordSeconds = 0;
				recordTimeText.setText(TimeFormatter.format(recordSeconds));
				recordReplayImage.setSelected(false);
				record = null;
			}
		});
		saveRecordDialog.show();
	} else if (id ==  R.id.rlRecord) {
		// Closing the record panel stops everything: the recorder and player are released and the
		// counter is reset. If a record exists, the repository's record files are deleted with
		// argument 0.
		recordLayout.setVisibility(View.GONE);
		voiceImage.setSelected(false);
		recordPlayImage.setSelected(false);
		stopReplay();
		recordSeconds = 0;
		recordTimeText.setText(TimeFormatter.format(recordSeconds));
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (record != null) {
			wordRepository.deleteRecordFiles(0);
		}
		if (replayPlayer != null) {
			replayPlayer.release();
			replayPlayer = null;
		}
	} else if (id ==  R.id.ivMore) {
		recordLayout.setVisibility(View.VISIBLE);
		voiceImage.setSelected(true);
	} else if (id ==  R.id.rlCopy) {
		// Only the word text is copied, under the clip label "label".
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		ClipData clip = ClipData.newPlainText("label", currentWord.getWord());
		clipboard.setPrimaryClip(clip);
		Toast.makeText(WordDetailActivity.this, "You have copied", Toast.LENGTH_SHORT).show();
	} else if (id ==  R.id.rlSize) {
		showSizePopup(v);
	} else if (id ==  R.id.ivMoreDictionary) {
		Intent intent = new Intent(this, DictionaryUsActivity.class);
		startActivity(intent);
	} else if (id ==  R.id.rlAddVocabulary) {
		showAddVocabulary();
	} else if (id ==  R.id.ivIClose) {
		if(addVocabularyView.getVisibility() == View.VISIBLE) {
			addVocabularyView.setVisibility(View.GONE);
		}
	} else if (id ==  R.id.rlWrapAddCircle) {
		showCreateGroupPopup();
	} else if (id ==  R.id.tvCreateOk) {
		createGroup();
	} else if (id ==  R.id.tvCreateCancel) {
		groupPopup.dismiss();
	} else if (id ==  R.id.rlCreateIcon) {
		Intent intent = new Intent(this, MyVocabularyIconActivity.class);
		intent.putExtra("ICON", groupIcon);
		startActivityForResult(intent, 100);
	} else if (id ==  R.id.ivIAdd) {
		showCreateGroupPopup();
	} else if (id ==  R.id.rlMoreHoriz) {
		showMenuPopup(moreHorizLayout);
	} else if (id ==  R.id.rlAddVocabulary2) {
		showAddVocabulary();
		// The menu popup is dismissed after the chosen action, as in the other menu items below.
		menuPopup.dismiss();
	} else if (id ==  R.id.rlBoxWrite) {
		showWriteNotePopup(getWindow().getDecorView().getRootView());
		KeyboardUtil.showKeyboard(WordDetailActivity.this, noteEditText);
		menuPopup.dismiss();
	} else if (id ==  R.id.rlWrapperWrite) {
		KeyboardUtil.hideKeyboard(this, noteEditText);
		writeNotePopup.dismiss();
	} else if (id ==  R.id.rlClose) {
		KeyboardUtil.hideKeyboard(this, noteEditText);
		writeNotePopup.dismiss();
	} else if (id ==  R.id.rlBtnSave) {
		saveNote();
	} else if (id ==  R.id.rlClosePron) {
		// Closing the pronunciation popup destroys the recognizer first so it stops listening.
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}
		pronunciationPopup.dismiss();
	} else if (id ==  R.id.rlVoiceError) {
		// Retry: if recognition is available, it hides the error view, resets the stars, creates a
		// new recognizer with this activity as listener and listens again. Otherwise the error
		// view stays and a toast is shown.
		if (SpeechRecognizer.isRecognitionAvailable(this) == true) {
			voiceErrorLayout.setVisibility(View.GONE);
			pronWebView.setVisibility(View.VISIBLE);
			pronAlertText.setVisibility(View.GONE);
			alertText.setText("Speak to check pronunciation");
			showStars(0);
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			speechRecognizer.setRecognitionListener(this);
			startListening();
		} else {
			voiceErrorLayout.setVisibility(View.VISIBLE);
			pronWebView.setVisibility(View.GONE);
			Toast.makeText(WordDetailActivity.this, "Android does not support, please upgrade.", Toast.LENGTH_SHORT).show();
		}
	} else if (id ==  R.id.rlSpeakerUk) {
		// Playing a reference pronunciation from the popup switches to the retry view and destroys
		// any recognizer before playback begins.
		voiceErrorLayout.setVisibility(View.VISIBLE);
		pronWebView.setVisibility(View.GONE);
		if (SpeechRecognizer.isRecognitionAvailable(this) == true) {
			if (speechRecognizer != null) {
				speechRecognizer.destroy();
			}
		}
		playPronunciation("bre", speakerUkImage, speakerUkProgressBar);
	} else if (id ==  R.id.rlSpeakerUs) {
		voiceErrorLayout.setVisibility(View.VISIBLE);
		pronWebView.setVisibility(View.GONE);
		if (SpeechRecognizer.isRecognitionAvailable(this) == true) {
			if (speechRecognizer != null) {
				speechRecognizer.destroy();
			}
		}
		playPronunciation("ame", speakerUsImage, speakerUsProgressBar);
	} else if (id ==  R.id.rlBoxSearchOxford) {
		showOxfordPopup(getWindow().getDecorView().getRootView());
		menuPopup.dismiss();
	} else if (id ==  R.id.rlCloseOxford) {
		oxfordPopup.dismiss();
	} 
	

}

/**
 * Opens the full-screen pronunciation check for currentWord. It shows the word and spelling, loads
 * the voice animation page and clears the stars. It starts listening if recognition is available;
 * otherwise it shows the error view and a toast.
 */
private void showPronunciationPopup(View v) {
	pronunciationPopup = new PopupWindow(this);
	pronunciationPopup.setContentView(pronunciationView);
	RelativeLayout bound = (RelativeLayout) pronunciationView.findViewById(R.id.rlBoxPronun);
	// Screens at most 854 px high get 30dp side margins, 40dp vertical margins and a 30dp square
	// close button with 40dp top and right margins. At density 2.0 that is 60 px and 80 px.
	if(screenHeight <= 854) {
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
		int sideMargin = (int) (30 * this.getResources().getDisplayMetrics().density);
		int verticalMargin = (int) (40 * this.getResources().getDisplayMetrics().density);
		boxParams.setMargins(sideMargin, verticalMargin, sideMargin, verticalMargin);
		bound.setLayoutParams(boxParams); 
		
		RelativeLayout btnClose = pronCloseLayout;
		int noMargin = (int) (0 * this.getResources().getDisplayMetrics().density);
		int closeTopMargin = (int) (40 * this.getResources().getDisplayMetrics().density);
		int closeRightMargin = (int) (40 * this.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				sideMargin,sideMargin); 
		closeParams.setMargins(noMargin, closeTopMargin, closeRightMargin, noMargin);
		btnClose.setLayoutParams(closeParams);
	}
	
	showStars(0);
	
	pronAlertText.setVisibility(View.GONE);
	pronWordText.setText(currentWord.getWord());
	pronSpellingText.setText(currentWord.getSpelling());
	loadVoiceAnimation();
	alertText.setText("Speak to check pronunciation");
	if (SpeechRecognizer.isRecognitionAvailable(this) == true) {
		voiceErrorLayout.setVisibility(View.GONE);
		pronWebView.setVisibility(View.VISIBLE);
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
		speechRecognizer.setRecognitionListener(this);
		startListening();
	} else {
		voiceErrorLayout.setVisibility(View.VISIBLE);
		pronWebView.setVisibility(View.GONE);
		Toast.makeText(WordDetailActivity.this, "Android does not support, please upgrade.", Toast.LENGTH_SHORT).show();
	}
	pronunciationPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
	pronunciationPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	pronunciationPopup.setOutsideTouchable(true);
	pronunciationPopup.setFocusable(true);
	pronunciationPopup.setBackgroundDrawable(new BitmapDrawable());
	pronunciationPopup.showAtLocation(pronunciationView, Gravity.CENTER, 0, 0);
}

/**
 * Shows the overflow menu under v. On API 17 and lower the arrow gets 4dp left and -14dp bottom
 * margins. Menu items dismiss menuPopup in onClick after they act.
 */
private void showMenuPopup(View v) {
	menuPopup = new PopupWindow(this);
	menuPopup.setContentView(menuView);
	
	TextView arrow = (TextView) menuView.findViewById(R.id.tvArrow);
	if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		lp.setMargins( (int) (4 * this.getResources().getDisplayMetrics().density), 0, 0, -(int) (14 * this.getResources().getDisplayMetrics().density));
		arrow.setLayoutParams(lp); 
	}
	menuPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	menuPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
	menuPopup.setOutsideTouchable(true);
	menuPopup.setFocusable(true);
	menuPopup.setBackgroundDrawable(new BitmapDrawable());
	menuPopup.showAsDropDown(v);
}

private void loadVoiceAnimation(){
	pronWebView.loadUrl("file:///android_asset/html/voice_2.html");
	pronWebView.setVerticalScrollBarEnabled(false);
    pronWebView.setHorizontalScrollBarEnabled(false);
}
/**
 * Starts free-form recognition and asks for up to 5 candidates, which onResults compares with the
 * word. speechRecognizer must already exist with this activity as listener.
 */
private void startListening(){
	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
	            "dictionary.english.freeapptck_premium");
	intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
	speechRecognizer.startListening(intent);

}

/**
 * Closes the editor and saves the typed text for currentWord. Whether the save succeeds or fails,
 * it reloads through loadWord along the branch matching sourceType; for "full-topic" neither
 * branch runs. The scroll to the end happens at once, before the callback answers.
 */
private void saveNote() {
	KeyboardUtil.hideKeyboard(this, noteEditText);
	writeNotePopup.dismiss();
	topicRepository.saveNote(currentWord.getId(), noteEditText.getText().toString(), new ResultCallback<Boolean>() {
		@Override
		public void onResult(Boolean result) {
			if(sourceType.equals("")) {
				loadWord("", sourceType);
			} else if(sourceType.equals("topic")) {
				loadWord(topic.getWordKey(), sourceType);
			}
		}
		@Override
		public void onError(Boolean result) {
			if(sourceType.equals("")) {
				loadWord("", sourceType);
			} else if(sourceType.equals("topic")) {
				loadWord(topic.getWordKey(), sourceType);
			}
		}
	});
	nestedScrollView.setScrollY(nestedScrollView.getChildAt(0).getMeasuredHeight());
}

/**
 * Any recognizer error switches the popup to the retry view with "Touch to speak again". The error
 * number is not inspected.
 */
@Override
public void onError(int errorNo) {
	pronWebView.setVisibility(View.GONE);
	voiceErrorLayout.setVisibility(View.VISIBLE);
	alertText.setText("Touch to speak again");
	pronAlertText.setVisibility(View.GONE);
	
}


@Override
public void onPartialResults(Bundle results) {
}

@Override
public void onRmsChanged(float rmsdB) {
}

@Override
public void onReadyForSpeech(Bundle params) {
}

/**
 * Scores the recognizer's candidates against currentWord, plays the success or error sound, and
 * shows a label and stars. The recognizer is then destroyed, so the next attempt creates a new one
 * through the retry button.
 */
@Override
public void onResults(Bundle results) {
	ArrayList matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	if (matches.size() > 0) {
		String text = matches.get(0).toString();
		if (text.length() > 0) {
			// Score 0-5: 5 for an exact match, otherwise by letters matching in place
			int score = 0;
			// Any candidate equal to the word, ignoring case, scores 5 immediately.
			for (int i = 0; i < matches.size(); i++) {
				String candidate = matches.get(i).toString();
				if (currentWord.getWord().toLowerCase().equals(candidate.toLowerCase())) {
					score = 5;
					break;
				}
				text = matches.get(0).toString();
			}
			// Without an exact match, only the top candidate is compared letter by letter. The
			// matches are scaled to 5 and rounded up, so a 3-letter word with 2 letters matching
			// in place scores ceil(2 * 5 / 3) = ceil(3.33) = 4.
			if ((score == 0) && (text.length() > 0)) {
				String[] letters = currentWord.getWord().split("");
				String[] spokenLetters = text.split("");
				int correct = 0;
				for (int i = 0; i < letters.length; i++) {
					if (spokenLetters.length > i && spokenLetters[i].toLowerCase().equals(letters[i].toLowerCase())) {
						correct++;
					}
				}
				score = (int) Math.ceil(correct * 5.0 / currentWord.getWord().length());
			} 
			Log.d("T1", score+"");
			// Scores of 2 or less count as a miss, with the error sound and "Not good!". 3 and 4
			// give "Good!" and 5 gives "Excellent!", both with the success sound.
			if(score <= 2) {
				playErrorSound();
			} else {
				playSuccessSound();
			}
			pronAlertText.setVisibility(View.VISIBLE);
			if (score == 5) {
				pronAlertText.setTextColor(Color.parseColor("#50c93d"));
				pronAlertText.setText("Excellent!");
			} else if (score <= 2) {
				pronAlertText.setTextColor(Color.parseColor("#f43329"));
				pronAlertText.setText("Not good!");
			} else if (score <= 4) {
				pronAlertText.setTextColor(Color.parseColor("#50c93d"));
				pronAlertText.setText("Good!");
			} 
			showStars(score);
			pronWebView.setVisibility(View.GONE);
			voiceErrorLayout.setVisibility(View.VISIBLE);
			alertText.setText("Touch to speak again");
		}
	}
	speechRecognizer.destroy();
}

@Override
public void onEvent(int eventType, Bundle params) {
}

@Override
public void onEndOfSpeech() {
	
}

/**
 * Releases the recorder and replay player when the activity stops, so they do not hold the
 * microphone or the recording file while it is not visible.
 */
@Override
public void onStop() {
	super.onStop();
	if (mediaRecorder != null) {
		mediaRecorder.release();
		mediaRecorder = null;
	}
	if (replayPlayer != null) {
		replayPlayer.release();
		replayPlayer = null;
	}
}

/**
 * Plays the bundled success.mp3 asset once at full volume on a new player, after releasing the
 * previous one; any failure is only logged. Closing the asset descriptor right after setDataSource
 * is allowed because the player has taken the data source by then.
 */
public void playSuccessSound() {
	if (soundPlayer != null) {
		soundPlayer.release();
	}
	soundPlayer = new MediaPlayer();
	try {
		if (soundPlayer.isPlaying()) {
			soundPlayer.stop();
			soundPlayer.release();
			soundPlayer = new MediaPlayer();
		}
		AssetFileDescriptor descriptor;
		descriptor = getAssets().openFd("success.mp3");
		soundPlayer.setDataSource(descriptor.getFileDescriptor(),
		descriptor.getStartOffset(), descriptor.getLength());
		descriptor.close();
		soundPlayer.prepare();
		soundPlayer.setVolume(1f, 1f);
		soundPlayer.setLooping(false);
		soundPlayer.start();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Same steps as playSuccessSound with error.mp3. Both share soundPlayer, so starting one sound
 * releases the one before.
 */
public void playErrorSound() {
	if (soundPlayer != null) {
		soundPlayer.release();
	}
	soundPlayer = new MediaPlayer();
	try {
		if (soundPlayer.isPlaying()) {
			soundPlayer.stop();
			soundPlayer.release();
			soundPlayer = new MediaPlayer();
		}
		AssetFileDescriptor descriptor;
		descriptor = getAssets().openFd("error.mp3");
		soundPlayer.setDataSource(descriptor.getFileDescriptor(),
		descriptor.getStartOffset(), descriptor.getLength());
		descriptor.close();
		soundPlayer.prepare();
		soundPlayer.setVolume(1f, 1f);
		soundPlayer.setLooping(false);
		soundPlayer.start();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Plays the "bre" or "ame" pronunciation of currentWord on icon, with loadingBar shown while
 * PronunciationPlayer loads. A cached file under lm.dict in external storage plays if it exists
 * and storage is available. Otherwise the file streams from the remote mp3 base when the network
 * is connected. An empty name shows "Empty", and exceptions are caught and printed.
 */
private void playPronunciation(final String accent, final ImageView icon, final ProgressBar loadingBar) {
	try {
	if (accent.equals("bre")) {
		if (currentWord.getBreAudio().length() <= 0) {
			Toast.makeText(WordDetailActivity.this,"Empty", Toast.LENGTH_SHORT).show();
		} else {
			String fileName = currentWord.getBreAudio();
			File soundFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
			if (soundFile.exists()) {
				if (StorageChecker.isStorageAvailable(WordDetailActivity.this) == true) {
					// During playback the icon becomes a 22 by 22 dp wave animation. onFinished
					// stops it and restores the accent icon at 22 by 20 dp, which is 44 by 40 px
					// at density 2.0.
					icon.setImageBitmap(null);
					icon.setBackgroundResource(R.drawable.wave_animation);
					final AnimationDrawable waveAnimation = (AnimationDrawable) icon
					.getBackground();

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (22 * getResources().getDisplayMetrics().density),
							(int) (22 * getResources().getDisplayMetrics().density)); 

					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					icon.setLayoutParams(lp); 
					String soundPath = soundFile.getAbsolutePath();
					PronunciationPlayer player = new PronunciationPlayer(this, soundPath,  "",
							new PronunciationPlayer.PlayerCallback() {
						@Override
						public void onLoading() {
							icon.setVisibility(View.GONE);
							loadingBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onStarted() {
							icon.setVisibility(View.VISIBLE);
							loadingBar.setVisibility(View.GONE);
							waveAnimation.start();
						}
						@Override
						public void onFinished() {
							waveAnimation.stop();
							icon.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.bre_icon));
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) (22 * getResources().getDisplayMetrics().density),
									(int) (20 * getResources().getDisplayMetrics().density)); 
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							icon.setLayoutParams(lp); 
						}
					});
					player.execute();
				} else { 
					Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Not cached: the file streams instead, which needs a connection; without one the
				// no_network string is shown.
				if (NetworkChecker.isConnected(this)) {
					icon.setImageBitmap(null);
					icon.setBackgroundResource(R.drawable.wave_animation);
					final AnimationDrawable waveAnimation = (AnimationDrawable) icon
							.getBackground();

						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) (22 * getResources().getDisplayMetrics().density),
								(int) (22 * getResources().getDisplayMetrics().density)); 
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						icon.setLayoutParams(lp); 
						String soundPath = "http://media.example/resources/longman/english/mp3/" + currentWord.getBreAudio();
						PronunciationPlayer player = new PronunciationPlayer(this, soundPath,  "",
								new PronunciationPlayer.PlayerCallback() {
							@Override
							public void onLoading() {
								icon.setVisibility(View.GONE);
								loadingBar.setVisibility(View.VISIBLE);
							}
							@Override
							public void onStarted() {
								icon.setVisibility(View.VISIBLE);
								loadingBar.setVisibility(View.GONE);
								waveAnimation.start();
							}
							@Override
							public void onFinished() {
								waveAnimation.stop();
								icon.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.bre_icon));
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										(int) (22 * getResources().getDisplayMetrics().density),
										(int) (20 * getResources().getDisplayMetrics().density)); 
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								icon.setLayoutParams(lp); 
							}
						});
						player.execute();
					} else {
							Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			
					}
				}
		}
	} else if (accent.equals("ame")) {
		// The "ame" branch repeats the same steps using getAmeAudio and restores ame_icon when
		// playback finishes.
		if (currentWord.getAmeAudio().length() <= 0) {
			Toast.makeText(WordDetailActivity.this,	"Empty", Toast.LENGTH_SHORT).show();
		} else {
			String fileName = currentWord.getAmeAudio();
			File soundFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
			if (soundFile.exists()) {
				if (StorageChecker.isStorageAvailable(this) == true) {
					icon.setImageBitmap(null);
					icon.setBackgroundResource(R.drawable.wave_animation);
					final AnimationDrawable waveAnimation = (AnimationDrawable) icon
					.getBackground();

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (22 * getResources().getDisplayMetrics().density),
							(int) (22 * getResources().getDisplayMetrics().density)); 
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					icon.setLayoutParams(lp); 
					String soundPath = soundFile.getAbsolutePath();

					PronunciationPlayer player = new PronunciationPlayer(this, soundPath,  "",
							new PronunciationPlayer.PlayerCallback() {
						@Override
						public void onLoading() {
							icon.setVisibility(View.GONE);
							loadingBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onStarted() {
							icon.setVisibility(View.VISIBLE);
							loadingBar.setVisibility(View.GONE);
							waveAnimation.start();
						}
						@Override
						public void onFinished() {
							waveAnimation.stop();
							icon.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.ame_icon));
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) (22 * getResources().getDisplayMetrics().density),
									(int) (20 * getResources().getDisplayMetrics().density)); 
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							icon.setLayoutParams(lp); 
						}
					});
					player.execute();
				} else {
					Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (NetworkChecker.isConnected(this)) {
					icon.setImageBitmap(null);
					icon.setBackgroundResource(R.drawable.wave_animation);
					final AnimationDrawable waveAnimation = (AnimationDrawable) icon
							.getBackground();
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) (22 * getResources().getDisplayMetrics().density),
								(int) (22 * getResources().getDisplayMetrics().density)); 
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						icon.setLayoutParams(lp); 
						String soundPath = "http://media.example/resources/longman/english/mp3/" + currentWord.getAmeAudio();
						PronunciationPlayer player = new PronunciationPlayer(this, soundPath,  "",
								new PronunciationPlayer.PlayerCallback() {
							@Override
							public void onLoading() {
							icon.setVisibility(View.GONE);
							loadingBar.setVisibility(View.VISIBLE);
							}
							@Override
							public void onStarted() {
							icon.setVisibility(View.VISIBLE);
							loadingBar.setVisibility(View.GONE);
							waveAnimation.start();
							}
							@Override
							public void onFinished() {
								waveAnimation.stop();
								icon.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.ame_icon));
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
										(int) (22 * getResources().getDisplayMetrics().density),
										(int) (20 * getResources().getDisplayMetrics().density)); 
								lp.addRule(RelativeLayout.CENTER_IN_PARENT);
								icon.setLayoutParams(lp); 
							}
						});
						player.execute();
					} else {
							Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		
					}
			}
		}
	}
	
}catch(Exception e){
	e.printStackTrace();
}
}
}
