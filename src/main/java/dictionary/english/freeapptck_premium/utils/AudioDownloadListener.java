/*
 * Callback contract for AudioDownloadTask; every method receives the HTTP response code known so
 * far and the caller's taskType, so one listener can serve several downloads.
 */
package dictionary.english.freeapptck_premium.utils;

import java.io.File;

/**
 * Hears an AudioDownloadTask: start, percent done, the saved file, or the error.
 */
public interface AudioDownloadListener {
    void onDownloadStart(int responseCode, int taskType);

    void onDownloadProgress(int responseCode, int taskType, int progress);

    void onDownloadComplete(int responseCode, int taskType, File file);

    void onDownloadError(int responseCode, int taskType, String error);
}
