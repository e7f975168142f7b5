/** Stand-in for androidx ActionBar: a wrapper passing title and hide to the window's android.app.ActionBar. */
package androidx.appcompat.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(CharSequence title) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.setTitle(title);
    }

    public void hide() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.hide();
    }
}
