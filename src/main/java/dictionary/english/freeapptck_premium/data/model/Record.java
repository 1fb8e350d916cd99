/*
 * Serializable holder for one saved recording row, so it can be passed in bundles or intents. id,
 * fileName, path and status can change after construction, while duration and created keep their
 * first values.
 */
package dictionary.english.freeapptck_premium.data.model;

import java.io.Serializable;

/**
 * A saved voice recording (a row of the record table).
 */
public class Record implements Serializable {
    private int id;
    private String fileName;
    private String path;
    /**
     * duration and created are kept as strings, so no parsing or formatting happens in this class.
     */
    private String duration;
    private int status;
    private String created;

    public Record(int id, String fileName, String path, String duration, int status, String created) {
        this.id = id;
        this.fileName = fileName;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Updating path does not move or rename the file on disk; it only changes this object.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }
}
