/*
 * Serializable holder for one collocation row, so it can travel inside WordNoteService and other
 * serialized objects. It is built either in one step by the full constructor, or empty and then
 * filled through the setters.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A collocation entry (a row of the collocations table).
 */
public class Collocation implements Serializable {
    private int id;
    private String word;
    private String code;
    private String type;
    private String bre;
    private String ame;
    private String context;
    private int status;

    /**
     * Leaves every string null and id and status 0 until setters run, and only id and context have
     * setters.
     */
    public Collocation() {
    }

    public Collocation(int id, String word, String code, String type, String bre, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.bre = bre;
        this.ame = ame;
        this.context = context;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getBre() {
        return bre;
    }

    public String getContext() {
        return context;
    }

    /**
     * context is the only text field that can change after construction.
     */
    public void setContext(String context) {
        this.context = context;
    }
}
