/*
 * Reads vocabulary groups with their per-type entry counts, and adds groups and entries through
 * the repo inherited from Interator. Every method answers through ResultCallback before it
 * returns. loadGroups always calls onResult, and the add methods turn the repo's returned value
 * into a boolean that is true when it is above 0.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;

import dictionary.english.freeapptck_premium.data.model.VocabularyGroup;
import dictionary.english.freeapptck_premium.data.model.WordNoteService;
import dictionary.english.freeapptck_premium.model.Interator;

import java.util.ArrayList;

/**
 * The user's vocabulary groups and the entries in them (vocabulary_group, vocabulary_word).
 */
public class VocabularyRepository extends Interator {

    public VocabularyRepository(Context context) {
        super(context);
    }

    /**
     * Every group, oldest first, with how many dictionary, collocation, culture and thesaurus
     * entries it holds.
     */
    public void loadGroups(ResultCallback<ArrayList<VocabularyGroup>> callback) {
        ArrayList<VocabularyGroup> list = new ArrayList<>();
        // The same subquery appears four times, and each ? binds in order to the arguments below.
        // Columns 3 to 6 are therefore the dictionary, collocation, culture and thesaurus counts:
        // a group with 2 dictionary entries and 1 thesaurus entry reads 2, 0, 0, 1.
        String count = "(SELECT COUNT(*) FROM vocabulary_word v WHERE v.group_id = g.id AND v.type = ?)";
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT g.id,g.name,g.icon," + count + "," + count + ","
                        + count + "," + count + " FROM vocabulary_group g ORDER BY g.id",
                new String[]{"dictionary", "collocation", "culture", "thesaurus"});
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(new VocabularyGroup(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)));
            cursor.moveToNext();
        }
        cursor.close();
        callback.onResult(list);
    }

    public void addGroup(VocabularyGroup group, ResultCallback<Boolean> callback) {
        callback.onResult(repo.AddVocabularyGroup(group) > 0);
    }

    /**
     * Adds the entry to its group under its type: "dictionary", "collocation", "culture" or
     * "thesaurus".
     */
    public void addWord(WordNoteService entry, ResultCallback<Boolean> callback) {
        long row;
        // The type must not be null, or equals throws. Any other value, including "dictionary" or
        // an unknown one, falls through to AddVocabularyWord.
        if (entry.getType().equals("collocation")) {
            row = repo.AddVocabularyCollocation(entry);
        } else if (entry.getType().equals("culture")) {
            row = repo.AddVocabularyCulture(entry);
        } else if (entry.getType().equals("thesaurus")) {
            row = repo.AddVocabularyThesaurus(entry);
        } else {
            row = repo.AddVocabularyWord(entry);
        }
        callback.onResult(row > 0);
    }
}
