/*
 * Extracts every entry of a zip file under destDirPath on the calling thread. A first pass over
 * the entries adds up their uncompressed sizes. A second pass writes each file and reports
 * progress against that total. onComplete is called exactly once, with "Unzip complete" on success
 * or the exception text on failure, so callers tell the two apart by the message.
 */
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder, reporting the share of bytes written so far and the number of
 * files finished. Runs on the caller's thread.
 */
public class ZipExtractor {

    public interface ExtractListener {
        void onStart();

        void onProgress(int percentage, int fileCount);

        void onComplete(String message);
    }

    private File zipFile;
    private String destDirPath;
    private ExtractListener listener;

    public ZipExtractor(Context context, File zipFile, String destDirPath, ExtractListener listener) throws FileNotFoundException {
        // A missing archive is rejected here, so extract() can assume the file exists when it
        // starts.
        if (!zipFile.exists()) {
            throw new FileNotFoundException(zipFile.getAbsolutePath());
        }
        this.zipFile = zipFile;
        this.destDirPath = destDirPath;
        this.listener = listener;
    }

    public void extract() {
        listener.onStart();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            long totalBytes = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                // getSize returns -1 for an unknown size, and such entries count as 0, so the
                // total can be smaller than the bytes actually written.
                totalBytes += Math.max(0, e.nextElement().getSize());
            }
            long doneBytes = 0;
            int fileCount = 0;
            byte[] buffer = new byte[4096];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Entry names are resolved relative to destDirPath, keeping the archive's folder
                // layout.
                File out = new File(destDirPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list a file before its
                // directory entry or may have no directory entry at all.
                out.getParentFile().mkdirs();
                InputStream input = zip.getInputStream(entry);
                OutputStream output = new FileOutputStream(out);
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    doneBytes += count;
                    if (totalBytes > 0) {
                        // Capped at 100 because the total may undercount. During a file, fileCount
                        // still counts only the files finished before it. For example, 250 of 1000
                        // bytes gives 25.
                        listener.onProgress((int) Math.min(100, doneBytes * 100 / totalBytes), fileCount);
                    }
                }
                output.close();
                input.close();
                fileCount++;
                // With no known sizes, each finished file reports 100.
                listener.onProgress(totalBytes > 0 ? (int) Math.min(100, doneBytes * 100 / totalBytes) : 100, fileCount);
            }
            listener.onComplete("Unzip complete");
        } catch (IOException e) {
            // On failure the message is the exception's toString, and files already written stay
            // on disk.
            listener.onComplete(e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
