/*
 * Serializable holder for one thesaurus_word row. It keeps a reference to its head word as a
 * ThesaurusItem, which must itself be Serializable for this object to serialize.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * One word group of a thesaurus entry (a row of the thesaurus_word table).
 */
public class ThesaurusEntry implements Serializable {
    private int id;
    private ThesaurusItem thesaurus;
    private String groups;
    private String title;
    private String code;
    private String context;
    private int status;

    /**
     * Leaves the head word and every string null until they are set; only id and context have
     * setters.
     */
    public ThesaurusEntry() {
    }

    public ThesaurusEntry(int id, ThesaurusItem thesaurus, String groups, String title, String code, String context, int status) {
        this.id = id;
        this.thesaurus = thesaurus;
        this.groups = groups;
        this.title = title;
        this.code = code;
        this.context = context;
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
