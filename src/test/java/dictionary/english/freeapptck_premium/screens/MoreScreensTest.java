/*
 * Robolectric tests that drive several secondary screens through their views: translation,
 * pronunciation scoring, the quiz, the premium purchase, the app and store lists, the download
 * manager's tabs and filter, and two static screens. Most tests build their screen through start,
 * which starts the stub server and then runs the full activity lifecycle, and they read labels
 * through text. Answers that depend on the server arrive later, so those assertions poll with
 * TestSupport.waitFor instead of checking at once. The premium test flips a static BillingService
 * flag and resets it in a finally block, so tests that run after it still get the unpaid answer.
 */
package dictionary.english.freeapptck_premium.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.billing.BillingService;
import dictionary.english.freeapptck_premium.model.Interator;
import dictionary.english.freeapptck_premium.translate.TranslateActivity;
import dictionary.english.freeapptck_premium.utils.AppPreferences;
import dictionary.english.freeapptck_premium.view.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * Translate, pronunciation, test, premium, our apps, the store, and the screens nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Starts the stub server before the activity is built, so any request the screen makes while
     * it is created or resumed has something to answer it; setup() takes the activity through
     * create, start and resume before get() hands it back.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        TestSupport.startServer();
        T activity = Robolectric.buildActivity(screen).setup().get();
        // The condition given to waitFor is already true, so no assertion depends on this call.
        TestSupport.waitFor(() -> true);
        return activity;
    }

    /**
     * Assumes the view is a TextView or a subclass of it, such as Button or EditText; any other
     * view type throws ClassCastException here.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void translateUsesStoredLanguagesAndTheServiceAndSkipsEmptyText() {
        TranslateActivity a = start(TranslateActivity.class);
        // Spinner selections are expected to come from the stored translation languages; with
        // nothing stored, the source spinner sits on its first entry and the target spinner on its
        // second.
        assertEquals(0, ((Spinner) a.findViewById(R.id.spSource)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spTarget)).getSelectedItemPosition());
        // The text box is still empty, so this click must not start a request; the hidden progress
        // bar shows that none began.
        a.findViewById(R.id.btnTranslate).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        ((EditText) a.findViewById(R.id.etText)).setText("water rice");
        a.findViewById(R.id.btnTranslate).performClick();
        // The translation comes back asynchronously from the stub server, so the assertion polls
        // until the result label holds the expected text for both words.
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tvResult).equals("น้ำ ข้าว")));
        ((Spinner) a.findViewById(R.id.spSource)).setSelection(1);
        TestSupport.waitFor(() -> true);
        // Choosing position 1 in the source spinner must persist the code th under the source key
        // of the stored languages.
        assertEquals("th", AppPreferences.getTranslationLanguages(a).get("source"));
    }

    @Test
    public void pronunciationScoresWhatIsHeardAgainstTheWord() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager resolves no speech recognition service by default, so the
        // test grants RECORD_AUDIO and registers an empty ResolveInfo for the RecognitionService
        // interface before the screen looks for a recognizer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        PronunciationActivity a = start(PronunciationActivity.class);
        String word = text(a, R.id.tvWord);
        // The first pass feeds back the exact word on screen, which must light the fifth star; the
        // second pass feeds ten z's, which must leave it unlit.
        for (String heard : new String[]{word, "zzzzzzzzzz"}) {
            a.findViewById(R.id.btnSpeak).performClick();
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
            // Delivers the bundle to the listener the screen registered on the newest recognizer,
            // as if the speech had been heard.
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            assertEquals(heard.equals(word), a.findViewById(R.id.ivStar5).isSelected());
        }
        // After the mismatched second attempt the label shows the lowest rating and not even the
        // first star is lit.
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
            // The right meaning is read straight from the context column of the word table for the
            // word on screen, so the check does not depend on how the quiz picked its answers.
            Cursor c = new Interator(a).repo.getWritableDatabase().rawQuery("SELECT context FROM word WHERE word = ?",
                    new String[]{text(a, R.id.tvWord)});
            c.moveToFirst();
            for (int id : answers) {
                // An answer counts as right when its text is contained in the stored context;
                // round one clicks the first such answer and round two the first answer that is
                // not, so the score must end at 1 of 2.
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
        // With the test flag off the store reports the purchase as unpaid, so the status shows a
        // failure and the buy button stays visible.
        a.findViewById(R.id.btnBuy).performClick();
        assertEquals("The purchase was not completed.", text(a, R.id.tvStatus));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnBuy).getVisibility());
        // The flag is static and would leak into other tests, so it is reset in finally even when
        // an assertion fails.
        BillingService.setPaidForTest(true);
        try {
            a.findViewById(R.id.btnBuy).performClick();
            assertEquals("Premium is active.", text(a, R.id.tvStatus));
            assertEquals(View.GONE, a.findViewById(R.id.btnBuy).getVisibility());
        } finally {
            BillingService.setPaidForTest(false);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void usAppAndStoreListTheServersAppsAndOpenTheirStorePages() {
        // Each row holds the screen class, the expected item count, the position to bind and the
        // package id expected in the store URL.
        Object[][] screens = {{UsAppActivity.class, 2, 0, "example.apps.quizcards"},
                {LongmanStoreActivity.class, 2, 1, "example.store.travel"}};
        for (Object[] t : screens) {
            RecyclerView list = start((Class<? extends Activity>) t[0]).findViewById(R.id.recyclerList);
            // The adapter is only set once the server's list has arrived, so the test polls for it
            // before counting items.
            assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
            assertEquals(t[1], list.getAdapter().getItemCount());
            // View type 0 is used for the bound row; creating and binding the holder by hand
            // avoids needing a laid-out RecyclerView.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, (Integer) t[2]);
            holder.itemView.performClick();
            // The row click must start an activity whose data string is the store details page for
            // that row's package.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=" + t[3], intent.getDataString());
        }
    }

    /**
     * Needs the tab fragment's view to exist, so it is only called once the fragment has been
     * created.
     */
    private static int rows(Fragment tab) {
        return ((ListView) tab.getView().findViewById(R.id.lvItems)).getAdapter().getCount();
    }

    /**
     * Writes a file of the given size filled with zero bytes, creating the folder first; a size of
     * 0 gives an empty file.
     */
    private static void file(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), new byte[bytes]);
    }

    @Test
    public void downloadManagerTabsShareTheFilter() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Marks the culture set as downloaded before the screen is built, so the content tab
        // starts with that state.
        AppPreferences.setOfflineDataFlag(ctx, true, "culture");
        File dir = new File(Environment.getExternalStorageDirectory(), "lm.dict");
        file(dir, "saved.mp3", 100);
        file(dir, "broken.mp3", 0);
        file(dir, "culture_1.txt", 10);

        ActivityController<DownloadManagerFragment> controller = Robolectric.buildActivity(DownloadManagerFragment.class).setup();
        DownloadManagerFragment screen = controller.get();
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Content", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Audio", ((TextView) tabs.getChildAt(1)).getText().toString());
        // With the default filter, the content tab lists five rows and the audio tab two.
        assertEquals(5, rows(screen.contentFragment));
        assertEquals(2, rows(screen.audioFragment));
        // Re-created (a rotation): the filter still reaches the restored tabs.
        screen = controller.recreate().get();

        int[] buttons = {R.id.radioButtonCompleted, R.id.radioButtonNotCompleted, R.id.radioButtonAll};
        // Row counts for content and audio after each filter button: Completed leaves 1 and 1, Not
        // completed leaves 4 and 1, and All restores the original 5 and 2.
        int[][] expected = {{1, 1}, {4, 1}, {5, 2}};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(R.id.ivFilter).performClick();
            // The filter opens as a PopupWindow, which is reached through the application's shadow
            // and not through the activity.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(buttons[i]).performClick();
            // Dismissed so that the next click on the filter icon opens a fresh popup.
            popup.dismiss();
            assertEquals(expected[i][0], rows(screen.contentFragment));
            assertEquals(expected[i][1], rows(screen.audioFragment));
        }
    }

    @Test
    public void specialSignsAndSwitchLanguageOpenAndShow() {
        SpecialSignsActivity signs = start(SpecialSignsActivity.class);
        WebView web = signs.findViewById(R.id.webview);
        assertEquals("file:///android_asset/html/howtouse.html", shadowOf(web).getLastLoadedUrl());
        // The top bar uses the default theme colour when no other colour is stored.
        assertEquals(Color.parseColor("#025197"), ((ColorDrawable) signs.findViewById(R.id.rlTopBar).getBackground()).getColor());

        SwitchLanguageActivity dialog = start(SwitchLanguageActivity.class);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The dialog window is 270 dp wide, converted to pixels with the system density and
        // truncated to an int.
        assertEquals((int) (270 * density), dialog.getWindow().getAttributes().width);
        assertEquals(dialog.getString(R.string.dict_2), text(dialog, R.id.tvSpanishEnglish));
    }
}
