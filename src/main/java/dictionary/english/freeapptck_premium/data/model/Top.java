/*
 * Immutable, serializable holder for one top row; word, s and w are set once in the constructor.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A row of the top table: a frequent word with its spoken (s) and written (w) rank.
 */
public class Top implements Serializable {
    private int id;
    private String word;
    /**
     * s and w are kept as strings exactly as given, so comparing them as numbers needs parsing by
     * the caller.
     */
    private String s;
    private String w;

    public Top(int id, String word, String s, String w) {
        this.id = id;
        this.word = word;
        this.s = s;
        this.w = w;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getS() {
        return s;
    }

    public String getW() {
        return w;
    }
}
