/** Stand-in for androidx AppCompatActivity: a plain Activity whose support action bar acts on the window's own one. */
package androidx.appcompat.app;

public class AppCompatActivity extends androidx.fragment.app.e {

    public ActionBar f() {
        return getSupportActionBar();
    }

    public ActionBar getSupportActionBar() {
        return new ActionBar(this);
    }
}
