/** Stand-in for AdMob's AdListener (plain ad stand-in). */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
