/*
 * Immutable, serializable holder for one topic row; every value is fixed by the constructor and
 * read through getters.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A topic row: its name, its code (the slug in /topic/ links) and the code of its head word.
 */
public class Topic implements Serializable {
    private int id;
    private String name;
    private String slug;
    /**
     * wordKey is the code of the topic's head word, stored as a plain string with no link to a
     * Word object.
     */
    private String wordKey;
    private int status;

    public Topic(int id, String name, String slug, String wordKey, int status) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.wordKey = wordKey;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getWordKey() {
        return wordKey;
    }
}
