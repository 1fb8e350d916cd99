/*
 * Serializable, immutable holder for a thesaurus head word. ThesaurusEntry and WordNoteService
 * hold it by reference, so it travels with them when they are serialized.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A thesaurus head word (a row of the thesaurus table).
 */
public class ThesaurusItem implements Serializable {
    private int id;
    private String word;
    private String code;
    private String bre;
    private String ame;
    private String context;
    private int status;

    /**
     * All seven values are fixed here, and only id, word and bre can be read.
     */
    public ThesaurusItem(int id, String word, String code, String bre, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.bre = bre;
        this.ame = ame;
        this.context = context;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getBre() {
        return bre;
    }
}
