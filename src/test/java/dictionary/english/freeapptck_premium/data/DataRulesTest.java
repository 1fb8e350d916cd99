package dictionary.english.freeapptck_premium.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.Note;
import dictionary.english.freeapptck_premium.data.model.VocabularyGroup;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.data.model.WordNoteService;
import dictionary.english.freeapptck_premium.model.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the data layer, run on the bundled database through the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private Context context;
    private int[] wordIds = new int[3];

    /** Holds the last value a callback delivered; error marks onError. */
    private static class Result<T> implements ResultCallback<T> {
        T value;
        boolean error;

        @Override
        public void onResult(T t) {
            value = t;
        }

        @Override
        public void onError(T t) {
            value = t;
            error = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // DatabaseHelper.getInstance keeps one helper per process; each test has a new app.
        Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        DictionaryDatabase database = new DictionaryDatabase(context);
        Cursor cursor = database.repo.getReadableDatabase().rawQuery("SELECT id FROM word ORDER BY id LIMIT 3", null);
        for (int i = 0; cursor.moveToNext(); i++) {
            wordIds[i] = cursor.getInt(0);
        }
        cursor.close();
    }

    @Test
    public void favouriteToggleReportsTheNewState() {
        WordRepository repository = new WordRepository(context);
        int id = wordIds[0];
        Result<Boolean> added = new Result<>();
        repository.checkCount(id, 0, added);
        assertTrue(added.value);
        Result<Boolean> favourite = new Result<>();
        repository.isFavourite(id, favourite);
        assertTrue(favourite.value);

        Result<Boolean> removed = new Result<>();
        repository.checkCount(id, 1, removed);
        assertFalse(removed.value);
        repository.isFavourite(id, favourite);
        assertFalse(favourite.value);
    }

    @Test
    public void recentWordsAreNewestFirstWithoutDuplicatesAndLimited() {
        DictionaryDatabase database = new DictionaryDatabase(context);
        database.addRecentWord("english-longman", wordIds[0]);
        database.addRecentWord("english-longman", wordIds[1]);
        database.addRecentWord("english-longman", wordIds[2]);
        database.addRecentWord("english-longman", wordIds[0]);
        database.addRecentWord("thai-english", wordIds[1]);

        Result<ArrayList<Word>> recent = new Result<>();
        database.getRecentWords("english-longman", 2, recent);
        assertEquals(2, recent.value.size());
        assertEquals(wordIds[0], recent.value.get(0).getId());
        assertEquals(wordIds[2], recent.value.get(1).getId());

        Result<ArrayList<Word>> all = new Result<>();
        database.getWordList("english-longman", all);
        assertEquals(3, all.value.size());
        database.getWordList("thai-english", all);
        assertEquals(wordIds[1], all.value.get(0).getId());

        database.resetHistory("english-longman");
        database.getWordList("english-longman", all);
        assertEquals(0, all.value.size());
    }

    @Test
    public void vocabularyGroupsCountTheirEntriesByKind() {
        VocabularyRepository repository = new VocabularyRepository(context);
        VocabularyGroup newGroup = new VocabularyGroup();
        newGroup.setName("Verbs");
        newGroup.setIcon("voca_29");
        Result<Boolean> created = new Result<>();
        repository.addGroup(newGroup, created);
        assertTrue(created.value);

        Result<ArrayList<VocabularyGroup>> groups = new Result<>();
        repository.loadGroups(groups);
        VocabularyGroup group = groups.value.get(groups.value.size() - 1);
        assertEquals("Verbs", group.getName());
        assertEquals(0, group.getWord());

        Word word = new Word();
        word.setId(wordIds[0]);
        CultureEntry culture = new CultureEntry();
        culture.setId(1);
        Result<Boolean> added = new Result<>();
        repository.addWord(new WordNoteService(0, group, word, null, null, null, "dictionary", 0), added);
        repository.addWord(new WordNoteService(0, group, word, null, null, null, "dictionary", 0), added);
        repository.addWord(new WordNoteService(0, group, null, null, culture, null, "culture", 0), added);
        assertTrue(added.value);

        repository.loadGroups(groups);
        group = groups.value.get(groups.value.size() - 1);
        assertEquals(2, group.getWord());
        assertEquals(1, group.getCulture());
        assertEquals(0, group.getCollocation());
        assertEquals(0, group.getThesaurus());
    }

    @Test
    public void noteIsAddedOnceThenUpdated() {
        TopicRepository repository = new TopicRepository(context);
        int id = wordIds[1];
        Result<Note> note = new Result<>();
        repository.loadNote(id, note);
        assertTrue(note.error);
        assertNull(note.value);

        Result<Boolean> saved = new Result<>();
        repository.saveNote(id, "first", saved);
        repository.saveNote(id, "second", saved);
        assertTrue(saved.value);

        note = new Result<>();
        repository.loadNote(id, note);
        assertFalse(note.error);
        assertEquals("second", note.value.getContent());
        Cursor rows = repository.repo.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM note", null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
    }
}
