/** Stand-in for androidx MultiDex: install is a no-op, as this JVM has no dex files to load. */
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
