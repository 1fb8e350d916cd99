/*
 * Serializable holder for one vocabulary group and its four entry counts. loadGroups builds it
 * with the counts in column order dictionary, collocation, culture, thesaurus, so word holds the
 * dictionary count.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A vocabulary group with the number of words, collocations, culture and thesaurus entries in it.
 */
public class VocabularyGroup implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int word;
    private int collocation;
    private int culture;
    private int thesaurus;

    /**
     * A group made this way has id and every count 0 and a null name and icon. Only name and icon
     * can be set afterwards, and the counts have no setters.
     */
    public VocabularyGroup() {
    }

    public VocabularyGroup(int id, String name, String icon, int word, int collocation, int culture, int thesaurus) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.word = word;
        this.collocation = collocation;
        this.culture = culture;
        this.thesaurus = thesaurus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWord() {
        return word;
    }

    public int getCollocation() {
        return collocation;
    }

    public int getCulture() {
        return culture;
    }

    public int getThesaurus() {
        return thesaurus;
    }
}
