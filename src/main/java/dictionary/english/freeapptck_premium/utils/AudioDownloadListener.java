package dictionary.english.freeapptck_premium.utils;

import java.io.File;

/**
 * Hears an AudioDownloadTask: start, percent done, the saved file, or the error.
 */
public interface AudioDownloadListener {
    void onDownloadStart(int respone, int taskType);

    void onDownloadProgress(int respone, int taskType, int progress);

    void onDownloadComplete(int respone, int taskType, File file);

    void onDownloadError(int respone, int taskType, String error);
}
