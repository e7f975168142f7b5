/** Stand-in for AdMob's AdRequest (plain ad stand-in): an empty request. */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
