/*
 * Immutable note row built by TopicRepository's lookup; only its content is exposed to callers.
 */
package dictionary.english.freeapptck_premium.data.model;

/**
 * The user's note on a word (a row of the note table).
 */
public class Note {
    private int id;
    private int wordId;
    private String content;

    public Note(int id, int wordId, String content) {
        this.id = id;
        this.wordId = wordId;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
