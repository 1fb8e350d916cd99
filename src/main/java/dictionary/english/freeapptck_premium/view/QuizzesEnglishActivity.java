/*
 * Runs a multiple-choice quiz. Only loaded words with status 1 are kept. Each question shuffles
 * them, takes the first four as options and picks one of those four at random as the asked word.
 * The four meanings arrive asynchronously from WordRepository; each fills its own option slot and
 * raises loaded. answer ignores taps until all four have arrived and after the first answer. score
 * and asked accumulate over the whole session.
 */
package dictionary.english.freeapptck_premium.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MainInterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * A quiz on the word table: a word and four meanings taken from stored entries, one of them its
 * own; the score counts the right answers.
 */
public class QuizzesEnglishActivity extends ScreenActivity implements View.OnClickListener {

    TextView scoreText, wordText, resultText;
    TextView[] answerTexts = new TextView[4];
    Button nextButton;
    WordRepository wordRepository;
    ArrayList<Word> words = new ArrayList<>();
    /**
     * The slot, 0-3, of the option that holds the shown word's meaning.
     */
    int correctIndex;
    /**
     * How many of the current four meanings have arrived. Answers wait until this reaches 4.
     */
    int loaded;
    /**
     * Set on the first answer so a second tap cannot score the same question twice.
     */
    boolean answered;
    int asked = 0;
    int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_english);
        setupTopBar("Test");
        scoreText = (TextView) findViewById(R.id.tvScore);
        wordText = (TextView) findViewById(R.id.tvWord);
        resultText = (TextView) findViewById(R.id.tvResult);
        nextButton = (Button) findViewById(R.id.btnNext);
        int[] answerIds = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4};
        for (int i = 0; i < 4; i++) {
            answerTexts[i] = (TextView) findViewById(answerIds[i]);
            answerTexts[i].setOnClickListener(this);
        }
        nextButton.setOnClickListener(this);
        wordRepository = new WordRepository(this);

        new MainInterator(this).SearchWord("", "top", "start", new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> result) {
                // Only words whose entry is stored can give a meaning.
                for (Word word : result) {
                    if (word.getStatus() == 1) {
                        words.add(word);
                    }
                }
                newQuestion();
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> result) {

            }
        });
    }

    private void newQuestion() {
        // Four distinct words are needed to fill the options.
        if (words.size() < 4) {
            wordText.setText(getResources().getString(R.string.no_result));
            return;
        }
        Collections.shuffle(words);
        // The asked word is one of the four option words, so its own meaning is always among the
        // options, in slot correctIndex.
        correctIndex = new Random().nextInt(4);
        answered = false;
        loaded = 0;
        resultText.setText("");
        wordText.setText(words.get(correctIndex).getWord());
        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Clears the colours that the previous answer left on the options.
            answerTexts[i].setBackgroundColor(Color.parseColor("#EEEEEE"));
            // index is captured per slot, so each callback writes into its own word's option,
            // whatever order the callbacks return in.
            wordRepository.loadLongmanContext(words.get(i), new ResultCallback<Word>() {
                @Override
                public void onResult(Word word) {
                    answerTexts[index].setText(meaning(word.getContent()));
                    loaded++;
                }

                @Override
                public void onError(Word word) {

                }
            });
        }
    }

    /**
     * The entry's first definition, else its whole text.
     */
    static String meaning(String content) {
        // The marker is 12 characters long, so start + 12 points just past it. For example, x<span
        // class="def">a small cat</span>y gives "a small cat". Without the marker, the whole entry
        // goes through the HTML conversion.
        int start = content.indexOf("class=\"def\">");
        if (start >= 0) {
            content = content.substring(start + 12);
            int end = content.indexOf("</span>");
            content = end >= 0 ? content.substring(0, end) : content;
        }
        // fromHtml drops the tags and decodes entities, leaving plain text.
        return Html.fromHtml(content).toString().trim();
    }

    private void answer(int index) {
        if (answered || loaded < 4) {
            return;
        }
        answered = true;
        asked++;
        if (index == correctIndex) {
            score++;
            resultText.setTextColor(Color.parseColor("#50c93d"));
            resultText.setText("Correct!");
        } else {
            answerTexts[index].setBackgroundColor(Color.parseColor("#f8bbb8"));
            resultText.setTextColor(Color.parseColor("#f43329"));
            resultText.setText("Wrong!");
        }
        // The right option turns green on every answer, next to the red on a wrong pick.
        answerTexts[correctIndex].setBackgroundColor(Color.parseColor("#b9ecb1"));
        // For example, three right out of five asked shows "Score: 3/5".
        scoreText.setText("Score: " + score + "/" + asked);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNext) {
            newQuestion();
        } else {
            // Maps the clicked view back to its option slot by comparing view ids.
            for (int i = 0; i < 4; i++) {
                if (answerTexts[i].getId() == id) {
                    answer(i);
                }
            }
        }
    }
}
