/** Stand-in for androidx AppCompatActivity: a plain Activity whose support action bar acts on the window's own one. */
package androidx.appcompat.app;

public class AppCompatActivity extends androidx.fragment.app.FragmentActivity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(this);
    }
}
