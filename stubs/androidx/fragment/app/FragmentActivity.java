/** Stand-in for androidx FragmentActivity: a plain Activity, the type GlideApp.with names. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
