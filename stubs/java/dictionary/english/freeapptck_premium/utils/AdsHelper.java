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
     * Places no banner for unitId: the wrapper and the content layouts stay as they are.
     */
    public void showBanner(String unitId, RelativeLayout wrapperLayout, RelativeLayout contentLayout) {
    }
}
