/*
 * Helpers that dim a ViewGroup by drawing a black drawable in its overlay and remove it again, for
 * screens that show a popup over their content.
 */
package dictionary.english.freeapptck_premium.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/**
 * Base for screens that dim the whole window behind a popup.
 */
public class BaseActivity2 extends AppCompatActivity {

    /**
     * Lays a black overlay of the given opacity (0..1) over parent.
     */
    public static void applyDim(ViewGroup parent, float dimAmount) {
        Drawable dim = new ColorDrawable(Color.BLACK);
        // The bounds come from the parent's size at this moment and do not follow later layout
        // changes. A parent that has not been laid out yet has size 0 and gets no visible dim.
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // The fraction is scaled to 0..255 and truncated; for example, 0.5 gives 127.
        dim.setAlpha((int) (255 * dimAmount));
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dim);
    }

    public static void clearDim(ViewGroup parent) {
        ViewGroupOverlay overlay = parent.getOverlay();
        // Clears everything in the overlay, not only the dim added by applyDim.
        overlay.clear();
    }
}
