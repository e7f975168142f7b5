/** Stand-in for AdMob's AdView (an ad service; this plain stand-in shows nothing): an empty view of its ad size. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdSize size = AdSize.SMART_BANNER;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    // Keeps the ad's room (width -1 = full width), in dp, as an unfilled banner does.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dp = getResources().getDisplayMetrics().density;
        int w = size.width < 0 ? MeasureSpec.getSize(widthSpec) : resolveSize((int) (size.width * dp), widthSpec);
        setMeasuredDimension(w, resolveSize((int) (size.height * dp), heightSpec));
    }
}
