package bridetix.ball.tools;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.b(context);
    }

    public static GlideRequests with(androidx.fragment.app.FragmentActivity fragment) {
        return (GlideRequests) Glide.a(fragment);
    }
}
