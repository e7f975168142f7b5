/** Stand-in for AdMob's AdListener (plain ad stand-in): a() = loaded, b() = closed. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }
}
