// Stand-in for the Google Mobile Ads banner (no ad service here): a plain empty FrameLayout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service is reachable, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
