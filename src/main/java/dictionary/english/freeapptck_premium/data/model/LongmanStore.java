/*
 * Immutable holder for one store-list app: the constructor sets all five fields, and only name,
 * description and pack can be read.
 */
package dictionary.english.freeapptck_premium.data.model;

/**
 * An app of the store list from the app server.
 */
public class LongmanStore {
    private int id;
    private String name;
    private String description;
    private String img;
    /**
     * pack is stored as received from the server, with no validation.
     */
    private String pack;

    public LongmanStore(int id, String name, String description, String img, String pack) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.img = img;
        this.pack = pack;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPack() {
        return pack;
    }
}
