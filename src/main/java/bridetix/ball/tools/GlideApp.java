/*
 * Entry points returning Glide's request manager cast to GlideRequests; the cast throws
 * ClassCastException if Glide supplies another manager type.
 */
package bridetix.ball.tools;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(androidx.fragment.app.FragmentActivity fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
