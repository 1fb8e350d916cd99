/*
 * Immutable, serializable holder for one topic_word row. It keeps the ids of the word and the
 * topic plus the topic's name, and exposes only the title and slug.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A topic_word row: one word listed under a topic; slug is the word's code.
 */
public class TopicLink implements Serializable {
    private int id;
    private int wordId;
    private int topicId;
    private String topicName;
    private String title;
    /**
     * This slug holds the word's code, not a topic code as in Topic.getSlug.
     */
    private String slug;
    private int status;

    public TopicLink(int id, int wordId, int topicId, String topicName, String title, String slug, int status) {
        this.id = id;
        this.wordId = wordId;
        this.topicId = topicId;
        this.topicName = topicName;
        this.title = title;
        this.slug = slug;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }
}
