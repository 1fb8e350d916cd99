/*
 * Immutable holder for one guide tile: all five values are fixed by the constructor, and only the
 * four display strings have getters.
 */
package dictionary.english.freeapptck_premium.data.model;

/**
 * A tile of the home guide grid: title, image (a file under assets), description and link text.
 */
public class GuideTopic {
    private int id;
    private String title;
    /**
     * image is a file name under assets, stored as given with no check that the file exists.
     */
    private String image;
    private String description;
    private String linkText;

    public GuideTopic(int id, String title, String image, String description, String linkText) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.description = description;
        this.linkText = linkText;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkText() {
        return linkText;
    }
}
