/*
 * Serializable holder for one dictionary row with fifteen columns, passed whole between screens.
 * Most fields are fixed by the full constructor, while id, content and oxfordContent can be
 * replaced afterwards. Every field is a String or an int, so serialization needs nothing extra.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A dictionary entry (a row of the word table). Passed between screens in the "objects" list.
 */
public class Word implements Serializable {
    private int id;
    private String word;
    private String code;
    private String type;
    private String content;
    private String spelling;
    /**
     * breAudio and ameAudio are stored as given; nothing here fetches or checks them.
     */
    private String breAudio;
    private String ameAudio;
    private String oxfordContent;
    private String dict;
    private String imgs;
    private String s;
    private String w;
    private String topic;
    private int status;

    /**
     * Leaves every string null and id and status 0, so getters return null until callers set what
     * they read.
     */
    public Word() {
    }

    public Word(int id, String word, String code, String type, String content, String spelling, String breAudio,
                String ameAudio, String oxfordContent, String dict, String imgs, String s, String w, String topic,
                int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.content = content;
        this.spelling = spelling;
        this.breAudio = breAudio;
        this.ameAudio = ameAudio;
        this.oxfordContent = oxfordContent;
        this.dict = dict;
        this.imgs = imgs;
        this.s = s;
        this.w = w;
        this.topic = topic;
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

    public String getContent() {
        return content;
    }

    /**
     * Replaces the entry text in this object only; a screen holding a serialized copy keeps the
     * old text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getSpelling() {
        return spelling;
    }

    public String getBreAudio() {
        return breAudio;
    }

    public String getAmeAudio() {
        return ameAudio;
    }

    public String getOxfordContent() {
        return oxfordContent;
    }

    public void setOxfordContent(String oxfordContent) {
        this.oxfordContent = oxfordContent;
    }

    public int getStatus() {
        return status;
    }
}
