/*
 * Immutable holder for one more-apps entry: the constructor sets all five fields, and name, pack
 * and rate can be read.
 */
package dictionary.english.freeapptck_premium.data.model;

/**
 * An app of the "more apps" list from the app server.
 */
public class WordItem {
    private int id;
    private String name;
    private String pack;
    private String img;
    /**
     * rate is an int kept as received, with no range check.
     */
    private int rate;

    public WordItem(int id, String name, String pack, String img, int rate) {
        this.id = id;
        this.name = name;
        this.pack = pack;
        this.img = img;
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    public String getPack() {
        return pack;
    }

    public int getRate() {
        return rate;
    }
}
