/*
 * Immutable holder for the hits row: the three ints are set once in the constructor and read
 * through getters, with no range check.
 */
package dictionary.english.freeapptck_premium.data.model;

/**
 * The hits row (table hits): video count and post count.
 */
public class PostSummary {
    private int id;
    private int video;
    private int count;

    public PostSummary(int id, int video, int count) {
        this.id = id;
        this.video = video;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public int getVideo() {
        return video;
    }

    public int getCount() {
        return count;
    }
}
