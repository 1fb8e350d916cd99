/*
 * Walks through the loaded words one at a time, showing the spelling, a speaker button that
 * streams the BrE audio through PronunciationPlayer, and a Speak button that starts Android's
 * SpeechRecognizer. The activity is its own RecognitionListener: onResults passes the heard
 * candidates to score, which turns them into 0-5 stars plus a coloured verdict. position and
 * currentWord track the word on screen, and Next moves through the list, wrapping back to the
 * first word.
 */
package dictionary.english.freeapptck_premium.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.audio.PronunciationPlayer;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MainInterator;

import java.util.ArrayList;

/**
 * Pronunciation practice: words from the word table one at a time, their BrE sound, and the
 * speech check with the word detail screen's 0-5 star score.
 */
public class PronunciationActivity extends ScreenActivity implements RecognitionListener, View.OnClickListener {

    TextView wordText, spellingText, resultText, alertText;
    RelativeLayout speakerLayout;
    ImageView speakerImage;
    ProgressBar speakerProgressBar;
    Button speakButton, nextButton;
    /**
     * One view per star. showStars marks the first n as selected.
     */
    ImageView[] starImages = new ImageView[5];
    /**
     * Starts empty and is replaced by the loaded list, so clicks before the load see zero words.
     */
    ArrayList<Word> words = new ArrayList<>();
    int position = 0;
    Word currentWord;
    /**
     * A new recogniser is made for each Speak tap and destroyed once results arrive.
     */
    SpeechRecognizer speechRecognizer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pronunciation);
        setupTopBar("Pronunciation");
        wordText = (TextView) findViewById(R.id.tvWord);
        spellingText = (TextView) findViewById(R.id.tvSpelling);
        resultText = (TextView) findViewById(R.id.tvResult);
        alertText = (TextView) findViewById(R.id.tvAlert);
        speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
        speakerImage = (ImageView) findViewById(R.id.ivSpeaker);
        speakerProgressBar = (ProgressBar) findViewById(R.id.progressBarSpeaker);
        speakButton = (Button) findViewById(R.id.btnSpeak);
        nextButton = (Button) findViewById(R.id.btnNext);
        int[] starIds = {R.id.ivStar1, R.id.ivStar2, R.id.ivStar3, R.id.ivStar4, R.id.ivStar5};
        for (int i = 0; i < 5; i++) {
            starImages[i] = (ImageView) findViewById(starIds[i]);
        }
        speakerLayout.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The word table's "top" list: random words.
        new MainInterator(this).SearchWord("", "top", "start", new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> result) {
                words = result;
                showWord(0);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> result) {

            }
        });
    }

    /**
     * Shows words[index] and resets the round: no stars, no verdict, and the prompt text. With an
     * empty list only the no-result message shows, and currentWord keeps its old value, which is
     * null before any word is shown.
     */
    private void showWord(int index) {
        if (words.size() == 0) {
            alertText.setText(getResources().getString(R.string.no_result));
            return;
        }
        position = index;
        currentWord = words.get(position);
        wordText.setText(currentWord.getWord());
        spellingText.setText(currentWord.getSpelling());
        // Words without a BrE audio file get no speaker button, so playWord is only reached with a
        // file name to append.
        speakerLayout.setVisibility(currentWord.getBreAudio().length() > 0 ? View.VISIBLE : View.GONE);
        showStars(0);
        resultText.setVisibility(View.GONE);
        alertText.setText("Touch Speak and say the word");
    }

    private void showStars(int stars) {
        for (int i = 0; i < 5; i++) {
            // The selected state drives each star's look. For example, showStars(3) selects stars
            // 0-2 and clears 3-4.
            starImages[i].setSelected(i < stars);
        }
    }

    /**
     * The word detail screen's score: 5 when any result is the word, otherwise the share of the
     * first result's letters that match the word's letters in place, out of 5, rounded up.
     */
    static int score(String word, ArrayList<String> matches) {
        // Any exact candidate, ignoring case, earns full marks, so a correct word ranked third of
        // five still scores 5. matches must hold at least one entry, because the partial score
        // below reads matches.get(0).
        for (String match : matches) {
            if (word.toLowerCase().equals(match.toLowerCase())) {
                return 5;
            }
        }
        // Letters are compared position by position against the top candidate only. Extra letters
        // in the candidate are ignored, and missing ones count as wrong.
        String[] letters = word.split("");
        String[] matchLetters = matches.get(0).split("");
        int correct = 0;
        for (int i = 0; i < letters.length; i++) {
            if (matchLetters.length > i && matchLetters[i].toLowerCase().equals(letters[i].toLowerCase())) {
                correct++;
            }
        }
        // Rounding up means any matching letter earns at least one star. With one letter per split
        // piece, "cat" heard as "cap" matches 2 of 3, giving ceil(2 * 5 / 3) = ceil(3.33) = 4.
        return (int) Math.ceil(correct * 5.0 / word.length());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlSpeaker) {
            playWord();
        } else if (id == R.id.btnSpeak) {
            startListening();
        } else if (id == R.id.btnNext) {
            // Wraps to the first word after the last; with 10 words, position 9 moves to 0. The
            // empty check keeps the modulo from dividing by zero.
            showWord(words.size() == 0 ? 0 : (position + 1) % words.size());
        }
    }

    private void playWord() {
        // The word's audio file name is appended to a fixed base path.
        String url = "http://media.example/resources/longman/english/mp3/" + currentWord.getBreAudio();
        // While the clip loads, the speaker icon is swapped for a spinner, and it is swapped back
        // once playback starts.
        new PronunciationPlayer(this, url, "", new PronunciationPlayer.PlayerCallback() {
            @Override
            public void onLoading() {
                speakerImage.setVisibility(View.GONE);
                speakerProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStarted() {
                speakerImage.setVisibility(View.VISIBLE);
                speakerProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        }).execute();
    }

    private void startListening() {
        // On API 23 and above the microphone permission is requested at run time. In that case
        // this tap only asks, and listening can start on a later tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 50);
            return;
        }
        // currentWord is null until the word list has loaded and a word has been shown.
        if (currentWord == null || !SpeechRecognizer.isRecognitionAvailable(this)) {
            alertText.setText("Speech recognition is not available on this device.");
            return;
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "dictionary.english.freeapptck_premium");
        // Up to five candidates are requested, so score can accept a correct word that the
        // recogniser did not rank first.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        speechRecognizer.startListening(intent);
        alertText.setText("Listening...");
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Missing or empty results leave the screen as it was, apart from releasing the
        // recogniser. This check also meets score's need for a non-empty first candidate.
        if (matches != null && matches.size() > 0 && matches.get(0).length() > 0) {
            int stars = score(currentWord.getWord(), matches);
            resultText.setVisibility(View.VISIBLE);
            // Five stars means Excellent, 0-2 means Not good, and 3-4 means Good. Excellent and
            // Good share the green colour.
            if (stars == 5) {
                resultText.setTextColor(Color.parseColor("#50c93d"));
                resultText.setText("Excellent!");
            } else if (stars <= 2) {
                resultText.setTextColor(Color.parseColor("#f43329"));
                resultText.setText("Not good!");
            } else {
                resultText.setTextColor(Color.parseColor("#50c93d"));
                resultText.setText("Good!");
            }
            showStars(stars);
            alertText.setText("Touch Speak to try again");
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onError(int error) {
        // Any recogniser error just invites another try. The stars and verdict from before stay on
        // screen.
        alertText.setText("Touch Speak to try again");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
