/*
 * Runs one MediaPlayer playback as an AsyncTask. onPreExecute creates the player and reports
 * loading on the main thread. doInBackground sets the source and runs the blocking prepare off the
 * main thread. onPostExecute, back on the main thread, either starts playback or releases the
 * player. The mediaPlayer field carries the instance through these three steps, and as with any
 * AsyncTask, each instance can be executed once.
 */
package dictionary.english.freeapptck_premium.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Plays one pronunciation, a saved file path or a URL, with MediaPlayer. The callback hears
 * onLoading while it prepares, onStarted when sound starts and onFinished when it ends; a failure
 * gives onStarted and onFinished at once.
 */
public class PronunciationPlayer extends AsyncTask<Void, Void, Boolean> {

    public interface PlayerCallback {
        void onLoading();

        void onStarted();

        void onFinished();
    }

    private String path;
    private PlayerCallback callback;
    private MediaPlayer mediaPlayer;

    /** tag: the callers pass an empty string. */
    public PronunciationPlayer(Context context, String path, String tag, PlayerCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        mediaPlayer = new MediaPlayer();
        callback.onLoading();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            // prepare blocks until the source is ready, which is why it runs here. A bad path, an
            // unreachable URL or an unsupported format is caught and reported as false.
            mediaPlayer.prepare();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean prepared) {
        if (!prepared) {
            // The unprepared player is released at once. onStarted then onFinished gives the
            // caller the same pair of events as a sound that played.
            mediaPlayer.release();
            callback.onStarted();
            callback.onFinished();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released on completion, so it is never reused after one play.
                mp.release();
                callback.onFinished();
            }
        });
        // start is called before onStarted, so the callback runs once playback has begun.
        mediaPlayer.start();
        callback.onStarted();
    }
}
