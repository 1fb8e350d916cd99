/*
 * Starts the test server, launches the main screen at a fixed 360x640dp hdpi size with native
 * graphics, waits for the word list to fill, then draws the whole window into a bitmap and writes
 * it as a PNG under the build directory. The saved picture is then checked pixel by pixel: the
 * search wrapper's corner must be the theme colour, and the search-type label and the first list
 * row must each show more than one colour.
 */
package dictionary.english.freeapptck_premium.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.TestSupport;
import dictionary.english.freeapptck_premium.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: launches the app's main screen and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartAppTest {

    /** Whether the view's area in the picture is more than one plain colour (its text shows). */
    private static boolean shows(Bitmap bitmap, View view) {
        // The view's top-left corner in window coordinates is also its corner in the bitmap,
        // because the bitmap was drawn from the decor view starting at 0,0.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                // Every pixel of the view's area is compared with its top-left pixel, and the
                // first one that differs ends the scan with true; a view of zero width or height
                // skips the loops and gives false.
                if (bitmap.getPixel(x, y) != bitmap.getPixel(at[0], at[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startWritesPictureOfMainScreen() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // The picture is taken only after the list has at least one laid-out child, so the word
        // rows can be asserted on below.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 0));

        View decor = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view, so it covers the whole window, including the
        // top bar.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The directory comes from the build.dir system property, with "target" relative to the
        // working directory as the default; the absolute path is what gets printed at the end.
        File file = new File(System.getProperty("build.dir", "target"), "main-screen.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
        // The picture shows the top bar in the theme colour, the search box and the word rows.
        int[] bar = new int[2];
        activity.findViewById(R.id.rlWrapSearch).getLocationInWindow(bar);
        // The sampled pixel is two pixels inside the wrapper's corner, away from its edge, and it
        // is compared with the opaque ARGB value that parseColor returns.
        assertEquals(Color.parseColor("#025197"), bitmap.getPixel(bar[0] + 2, bar[1] + 2));
        assertTrue(shows(bitmap, activity.findViewById(R.id.tvTypeSearch)));
        assertTrue(shows(bitmap, list.getChildAt(0)));
        System.out.println("Main screen picture: " + file);
    }
}
