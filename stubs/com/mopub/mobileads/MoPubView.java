// Stand-in for the MoPub ad SDK's banner, which no registry serves: an empty grey slot where the ad would show.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; MoPub's uses it to pick the ad.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
    }

    public void destroy() {
    }
}
