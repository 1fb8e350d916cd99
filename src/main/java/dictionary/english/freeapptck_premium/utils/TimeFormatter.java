/*
 * Builds timer text for recordings and names and places recording files. The folder is chosen by
 * recordFolder with the same external-then-internal fallback as the audio downloads. The paths are
 * only computed; the recorder writes the file itself.
 */
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Record timer text and the voice recording files (folder lm.dict.record).
 */
public class TimeFormatter {

    /** Seconds as mm:ss. */
    public static String format(long seconds) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Names a new recording file: "filename" (the record's name) and "path". */
    public static HashMap<String, String> createRecordFile(Context context) {
        // The name has one-second resolution, so two recordings started within the same second get
        // the same path.
        String filename = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        HashMap<String, String> info = new HashMap<>();
        info.put("filename", filename);
        info.put("path", new File(recordFolder(context), filename + ".m4a").getAbsolutePath());
        return info;
    }

    /** Renames a recording to the name the user gave; returns its "filename" and "path". */
    public static HashMap<String, String> saveRecord(Context context, File file, String name) {
        File target = new File(file.getParentFile(), name + ".m4a");
        HashMap<String, String> info = new HashMap<>();
        info.put("filename", name);
        // When renameTo fails, the old path is kept, while "filename" is still the new name.
        info.put("path", file.renameTo(target) ? target.getAbsolutePath() : file.getAbsolutePath());
        return info;
    }

    private static File recordFolder(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir().getAbsolutePath() + "/lm.dict.record");
            dir.mkdirs();
        }
        return dir;
    }
}
