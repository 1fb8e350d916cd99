// Stand-in for the ad service's video ads: no ad is shown and every video ad reports failure.
package dictionary.english.freeapptck_premium.ads;

import android.content.Context;

public class AdsManager {

    public interface VideoAdListener {
        void onAdClosed();

        void onAdRewarded();

        void onAdFailed();
    }

    private Context context;

    public AdsManager(Context context) {
        this.context = context;
    }

    public void showVideoAd(String unitId, VideoAdListener listener) {
        listener.onAdFailed();
    }
}
