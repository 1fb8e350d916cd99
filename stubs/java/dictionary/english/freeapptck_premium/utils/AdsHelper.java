// Stand-in for the ad service's banner helper: no ad is loaded or shown.
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdsHelper {

    private Context context;

    public AdsHelper(Context context) {
        this.context = context;
    }

    /**
     * The real service would place a banner for unitId between the wrapper and the content; the
     * stand-in leaves both layouts as they are.
     */
    public void showBanner(String unitId, RelativeLayout wrapperLayout, RelativeLayout contentLayout) {
    }
}
