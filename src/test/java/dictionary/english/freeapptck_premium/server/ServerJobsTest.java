/*
 * Robolectric tests for jobs that call the stub server: loading a dictionary entry through
 * WordRepository and checking the app version through MainInterator. setUp starts the server and
 * takes the application context before each test. The result and answer helpers wrap a Consumer as
 * a callback and ignore the error calls, so a test only sees success values. Each value is kept in
 * a one-element array because a lambda cannot assign a local variable. Server answers arrive later
 * and are polled with TestSupport.waitFor, while database reads are expected to call back before
 * the method returns.
 */
package dictionary.english.freeapptck_premium.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.WordRepository;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.model.LoadCallBackListenerOut;
import dictionary.english.freeapptck_premium.model.MainInterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** The jobs that go through the app's servers (here the stub server). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private Context context;

    @Before
    public void setUp() {
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void entryNotStoredIsFetchedFromServerStoredAndThenReadFromDatabase() {
        WordRepository repository = new WordRepository(context);
        Word[] word = new Word[1];
        // findWordByCode calls back before returning; status 0 marks a row that has no stored
        // entry yet.
        repository.findWordByCode("walk", result(w -> word[0] = w));
        assertEquals(0, word[0].getStatus());

        Word[] fetched = new Word[1];
        repository.loadLongmanContext(word[0], result(w -> fetched[0] = w));
        assertNull("no stored entry: the answer comes from the server later", fetched[0]);
        assertTrue(TestSupport.waitFor(() -> fetched[0] != null));
        assertTrue(fetched[0].getContent().contains("one foot in front of the other"));

        Word[] again = new Word[1];
        repository.findWordByCode("walk", result(w -> again[0] = w));
        // After the fetch the same row reads status 1, which shows the server's entry was saved.
        assertEquals(1, again[0].getStatus());
        Word[] stored = new Word[1];
        repository.loadLongmanContext(again[0], result(w -> stored[0] = w));
        assertNotNull("a stored entry is handed back at once, from the database", stored[0]);
        assertEquals(fetched[0].getContent(), stored[0].getContent());
    }

    @Test
    public void entryTheServerDoesNotKnowIsAnErrorAndIsNotStored() {
        WordRepository repository = new WordRepository(context);
        // Row 36 has no stored entry; the server has none for this code and answers success false.
        Word unknown = new Word(36, "slow", "no-such-entry", "", "", "", "", "", "", "", "", "", "", "", 0);
        // Slot 0 records a success and slot 1 an error; the wait ends on either, so an unexpected
        // success fails the next assertion instead of timing out.
        Word[] answer = new Word[2];
        repository.loadLongmanContext(unknown, new ResultCallback<Word>() {
            public void onResult(Word w) { answer[0] = w; }
            public void onError(Word w) { answer[1] = w; }
        });
        assertTrue(TestSupport.waitFor(() -> answer[0] != null || answer[1] != null));
        assertNull(answer[0]);
        Word[] row = new Word[1];
        repository.findWordByCode("slow", result(w -> row[0] = w));
        // The failed fetch must leave the row at status 0, with nothing stored.
        assertEquals(0, row[0].getStatus());
    }

    @Test
    public void checkVersionDeliversTheServersAnswerForTheVersionSent() throws Exception {
        MainInterator interator = new MainInterator(context);
        String[] older = new String[1];
        String[] current = new String[1];
        // Both requests are in flight together; each callback fills its own slot, so the order of
        // the answers does not matter.
        interator.CheckVersion("0.9", answer(s -> older[0] = s));
        interator.CheckVersion("1.0", answer(s -> current[0] = s));
        assertTrue(TestSupport.waitFor(() -> older[0] != null && current[0] != null));

        JSONObject offer = new JSONObject(older[0]);
        assertTrue(offer.getBoolean("success"));
        // Sent 0.9, the server offers an update with update 1; sent 1.0, it answers update 0.
        assertEquals(1, offer.getJSONObject("data").getInt("update"));
        assertEquals(0, new JSONObject(current[0]).getJSONObject("data").getInt("update"));
    }

    /**
     * Adapts a Consumer to ResultCallback; onError does nothing, so a failure only shows up as a
     * value that never arrives.
     */
    private static <T> ResultCallback<T> result(Consumer<T> consumer) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(T t) {
                consumer.accept(t);
            }

            @Override
            public void onError(T t) {
            }
        };
    }

    /**
     * Same for LoadCallBackListenerOut; a no-network answer is ignored and leaves the test's slot
     * null.
     */
    private static <T> LoadCallBackListenerOut<T> answer(Consumer<T> consumer) {
        return new LoadCallBackListenerOut<T>() {
            @Override
            public void onSuccess(T t) {
                consumer.accept(t);
            }

            @Override
            public void onErrorNoNetwork(T t) {
            }
        };
    }
}
