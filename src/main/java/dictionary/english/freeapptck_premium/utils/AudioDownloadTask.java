/*
 * Downloads one URL into a file on a background thread. The target folder is created first,
 * falling back to internal storage when the external folder cannot be made. The stream is then
 * copied in 4096-byte chunks, and progress is published as a percentage. responseCode and error
 * are fields written in the background and read later in the main-thread callbacks, which
 * AsyncTask runs after doInBackground updates them.
 */
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one audio file into the lm.dict folder (external storage, else the app's files) under
 * the given file name, reporting to an AudioDownloadListener on the main thread.
 */
public class AudioDownloadTask extends AsyncTask<String, Integer, File> {
    private Context context;
    private int taskType;
    private String fileName;
    private AudioDownloadListener listener;
    /**
     * Stays 0 until the connection answers, so onDownloadStart always reports 0.
     */
    private int responseCode = 0;
    private String error = "";

    public AudioDownloadTask(Context context, int taskType, String fileName, AudioDownloadListener listener) {
        this.context = context;
        this.taskType = taskType;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onDownloadStart(responseCode, taskType);
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
        // mkdirs is tried only when the folder does not already exist. If that fails, the internal
        // files dir is used instead, and its mkdirs result is not checked.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir().getAbsolutePath() + "/lm.dict");
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            responseCode = connection.getResponseCode();
            // Any status other than 200 stops here, before the output file is opened, so nothing
            // is written. For example, a 404 gives the error "HTTP 404".
            if (responseCode != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + responseCode;
                return null;
            }
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
                // getContentLength returns -1 when the length is unknown. In that case no
                // intermediate progress is sent, only the final 100. With a known length the long
                // product avoids overflow: 2048 of 8192 bytes gives 25.
                if (length > 0) {
                    publishProgress((int) (total * 100 / length));
                }
            }
            out.close();
            in.close();
            publishProgress(100);
            return file;
        } catch (Exception e) {
            // getMessage may be null, and String.valueOf then gives "null". The partly written
            // file is removed, so a failed download leaves no truncated file behind.
            error = String.valueOf(e.getMessage());
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onDownloadProgress(responseCode, taskType, values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        // The result is null on both the HTTP-status path and the exception path, and both report
        // through onDownloadError with the stored error text.
        if (file != null) {
            listener.onDownloadComplete(responseCode, taskType, file);
        } else {
            listener.onDownloadError(responseCode, taskType, error);
        }
    }
}
