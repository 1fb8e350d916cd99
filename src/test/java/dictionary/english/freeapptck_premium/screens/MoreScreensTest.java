package dictionary.english.freeapptck_premium.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.billing.BillingService;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.translate.TranslateActivity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.LongmanStoreActivity;
import dictionary.english.freeapptck_premium.view.PremiumActivity;
import dictionary.english.freeapptck_premium.view.PronunciationActivity;
import dictionary.english.freeapptck_premium.view.QuizzesEnglishActivity;
import dictionary.english.freeapptck_premium.view.UsAppActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 9: translate, pronunciation, test, premium, our apps and the store.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    private static <T extends Activity> T start(Class<T> screen) {
        TestSupport.startServer();
        T activity = Robolectric.buildActivity(screen).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void translateUsesStoredLanguagesAndTheServiceAndSkipsEmptyText() {
        TranslateActivity a = start(TranslateActivity.class);
        assertEquals(0, ((Spinner) a.findViewById(R.id.spSource)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spTarget)).getSelectedItemPosition());
        a.findViewById(R.id.btnTranslate).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        ((EditText) a.findViewById(R.id.etText)).setText("water rice");
        a.findViewById(R.id.btnTranslate).performClick();
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tvResult).equals("น้ำ ข้าว")));
        ((Spinner) a.findViewById(R.id.spSource)).setSelection(1);
        TestSupport.waitFor(() -> true);
        assertEquals("th", AppPreferences.getTranslationLanguages(a).get("source"));
    }

    @Test
    public void pronunciationScoresWhatIsHeardAgainstTheWord() {
        PronunciationActivity a = start(PronunciationActivity.class);
        String word = text(a, R.id.tvWord);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("zzzzzzzzzz", word)));
        a.onResults(heard);
        assertEquals("Excellent!", text(a, R.id.tvResult));
        assertTrue(a.findViewById(R.id.ivStar5).isSelected());
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("zzzzzzzzzz")));
        a.onResults(heard);
        assertEquals("Not good!", text(a, R.id.tvResult));
        assertTrue(!a.findViewById(R.id.ivStar1).isSelected());
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(!word.equals(text(a, R.id.tvWord)));
    }

    @Test
    public void quizCountsTheWordsOwnMeaningAsTheRightAnswer() {
        QuizzesEnglishActivity a = start(QuizzesEnglishActivity.class);
        int[] answers = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4};
        for (String expected : new String[]{"Correct!", "Wrong!"}) {
            Cursor c = new Interator(a).repo.getWritableDatabase().rawQuery("SELECT context FROM word WHERE word = ?",
                    new String[]{text(a, R.id.tvWord)});
            c.moveToFirst();
            for (int id : answers) {
                if (c.getString(0).contains(text(a, id)) == expected.equals("Correct!")) {
                    a.findViewById(id).performClick();
                    break;
                }
            }
            c.close();
            assertEquals(expected, text(a, R.id.tvResult));
            a.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("Score: 1/2", text(a, R.id.tvScore));
    }

    @Test
    public void premiumIsNotGrantedWhenTheStoreAnswersUnpaid() {
        PremiumActivity a = start(PremiumActivity.class);
        a.findViewById(R.id.btnBuy).performClick();
        assertEquals("The purchase was not completed.", text(a, R.id.tvStatus));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnBuy).getVisibility());
        BillingService.setPaidForTest(true);
        try {
            a.findViewById(R.id.btnBuy).performClick();
            assertEquals("Premium is active.", text(a, R.id.tvStatus));
            assertEquals(View.GONE, a.findViewById(R.id.btnBuy).getVisibility());
        } finally {
            BillingService.setPaidForTest(false);
        }
    }

    /** The list from the app server; a row opens the store page of its pack. */
    private static void checkStoreList(Activity a, int rows, int row, String pack) {
        RecyclerView list = a.findViewById(R.id.recyclerList);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        assertEquals(rows, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + pack, intent.getDataString());
    }

    @Test
    public void usAppListsOurAppsAndOpensTheirStorePage() {
        checkStoreList(start(UsAppActivity.class), 2, 0, "example.apps.quizcards");
    }

    @Test
    public void longmanStoreListsPacksAndOpensTheirStorePage() {
        checkStoreList(start(LongmanStoreActivity.class), 2, 1, "example.store.travel");
    }
}
