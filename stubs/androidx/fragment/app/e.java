/** Stand-in for androidx FragmentActivity (obfuscated name e): a plain Activity, the type GlideApp.with names. */
package androidx.fragment.app;

import android.app.Activity;

public class e extends Activity {
}
