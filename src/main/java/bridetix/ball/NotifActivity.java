/*
 * Shows the notification screen: inflates its layout and sets the action bar title from a string
 * resource.
 */
package bridetix.ball;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NotifActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);

        getSupportActionBar().setTitle(getString(R.string.notification));

    }
}
