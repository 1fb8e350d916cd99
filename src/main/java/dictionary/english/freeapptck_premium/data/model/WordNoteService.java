/*
 * Serializable holder for one vocabulary_word row that keeps its owning VocabularyGroup and the
 * one entry object named by type. Serializing it also serializes the group and whichever entry is
 * set, which works because all of those types are Serializable.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * One entry of a vocabulary group (a row of vocabulary_word). Exactly one of word, collocations,
 * culture and thesaurus is set, as type says ("dictionary", "collocation", "culture", "thesaurus").
 */
public class WordNoteService implements Serializable {
    private int id;
    private VocabularyGroup vocabularyGroup;
    private Word word;
    private Collocation collocations;
    private CultureEntry culture;
    private ThesaurusItem thesaurus;
    private String type;
    private int show;

    /**
     * The constructor does not compare type with the objects passed in, so callers must pass null
     * for the three entries that type does not name.
     */
    public WordNoteService(int id, VocabularyGroup vocabularyGroup, Word word, Collocation collocations,
                           CultureEntry culture, ThesaurusItem thesaurus, String type, int show) {
        this.id = id;
        this.vocabularyGroup = vocabularyGroup;
        this.word = word;
        this.collocations = collocations;
        this.culture = culture;
        this.thesaurus = thesaurus;
        this.type = type;
        this.show = show;
    }

    public int getId() {
        return id;
    }

    public VocabularyGroup getVocabularyGroup() {
        return vocabularyGroup;
    }

    public Word getWord() {
        return word;
    }

    public Collocation getCollocations() {
        return collocations;
    }

    public CultureEntry getCulture() {
        return culture;
    }

    public ThesaurusItem getThesaurus() {
        return thesaurus;
    }

    /**
     * VocabularyRepository.addWord picks its insert method from this value, so it must not be
     * null.
     */
    public String getType() {
        return type;
    }

    public int getShow() {
        return show;
    }
}
