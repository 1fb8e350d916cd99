/*
 * Reads and writes a word's note through the repo inherited from Interator. Both public calls
 * first look the note up with findNote, and both report through ResultCallback before they return.
 */
package dictionary.english.freeapptck_premium.data;

import android.content.Context;
import android.database.Cursor;

import dictionary.english.freeapptck_premium.data.model.Note;
import dictionary.english.freeapptck_premium.model.Interator;

/**
 * The user's note on a word (note table).
 */
public class TopicRepository extends Interator {

    public TopicRepository(Context context) {
        super(context);
    }

    /**
     * onResult with the word's note, or onError(null) when it has none.
     */
    public void loadNote(int wordId, ResultCallback<Note> callback) {
        Note note = findNote(wordId);
        if (note != null) {
            callback.onResult(note);
        } else {
            // Having no row for the word is the only way to reach onError, and it passes null
            // because there is no note to carry.
            callback.onError(null);
        }
    }

    /**
     * Adds the word's note the first time and updates it afterwards.
     */
    public void saveNote(int wordId, String content, ResultCallback<Boolean> callback) {
        // The lookup decides between insert and update, so a second save for the same word updates
        // the row instead of adding another.
        if (findNote(wordId) == null) {
            callback.onResult(repo.addWriteNote(wordId, content) > 0);
        } else {
            repo.updateWriteNote(wordId, content);
            // This path reports true once the update call returns, without looking at what the
            // update did.
            callback.onResult(true);
        }
    }

    private Note findNote(int wordId) {
        Note note = null;
        Cursor cursor = repo.getWritableDatabase().rawQuery(
                "SELECT id,word_id,content FROM note WHERE word_id = ? LIMIT 1", new String[]{String.valueOf(wordId)});
        if (cursor.moveToFirst()) {
            note = new Note(cursor.getInt(0), cursor.getInt(1), cursor.getString(2));
        }
        cursor.close();
        return note;
    }
}
