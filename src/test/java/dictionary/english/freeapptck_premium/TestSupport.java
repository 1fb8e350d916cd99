/*
 * Helpers shared by the Robolectric suites. startServer brings up the stub content server from the
 * project's stubs/server folder. waitFor polls a condition while running the main looper, so that
 * work finishing on background threads is delivered before the test checks it.
 */
package dictionary.english.freeapptck_premium;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared test helpers: the stub server (started once per JVM) and waiting for asynchronous work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stub server on ports 80/443 once per JVM. When another process (another test run
     * on this machine) already holds the ports, that server is used.
     */
    public static void startServer() {
        // Builds that set the basedir property give the project root; otherwise the working
        // directory is used.
        File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server");
        try {
            StubServer.start(dir);
        } catch (Exception e) {
            // Any start failure aborts the calling test at once, rather than letting later
            // requests fail with unclear errors.
            throw new IllegalStateException("Stub server did not start", e);
        }
    }

    /**
     * Runs the main looper's due messages (Volley responses, AsyncTask results) and sleeps briefly,
     * until the condition holds or about 10 s pass. Returns whether it held.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is 10 000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted callbacks run before every check, so a condition that already holds returns
            // on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, and reports the
                // condition as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
