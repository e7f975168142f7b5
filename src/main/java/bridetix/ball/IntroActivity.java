/*
 * Acts as a launch gate: it checks connectivity and, once online, waits 3 s and then routes a
 * signed-in user to MainActivity and anyone else to LoginActivity. For a signed-in user it first
 * writes the locally stored messaging token to the user's Firestore document when it differs from
 * the last one written. It also stamps a last-online time in the Realtime Database. When offline
 * it shows an in-layout panel whose button recreates the activity to run the check again.
 */
package bridetix.ball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.listener.BooleanListener;
import bridetix.ball.tools.NetworkUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class IntroActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private SharedPreferences prefs;
    private ConstraintLayout noInternetLayout;
    private Button tryAgainButton;
    private final Handler introHandler = new Handler();

    /**
     * Called only from the delayed runnable after a successful connection check. Each branch
     * starts exactly one of MainActivity or LoginActivity and finishes this screen. For a
     * signed-in user with a changed token, that start is deferred to the Firestore completion
     * listener.
     */
    private void navigateNext() {
        OnCompleteListener listener = task -> {

            // This runs on completion whether the write succeeded or failed. Only a written token is
            // copied into fcmTokenOld, so a failed write is tried again on the next launch.
            // commit() stores it before MainActivity starts.
            if (task.isSuccessful())
                prefs.edit().putString(PrefKeys.fcmTokenOld, prefs.getString(PrefKeys.fcmToken, "")).commit();
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            finish();
        };

        if (auth.getCurrentUser() != null) {
            // Both reads default to "", so a user with no token under either key counts as
            // unchanged and skips the write. The comparison ignores case.
            if (!prefs.getString(PrefKeys.fcmTokenOld, "").equalsIgnoreCase(prefs.getString(PrefKeys.fcmToken, ""))) {

                DocumentReference ref = FirebaseFirestore.getInstance().document("users/" + auth.getCurrentUser().getUid());

                Map<String, Object> data = new HashMap<>();
                data.put("fcm_token", prefs.getString(PrefKeys.fcmToken, ""));

                ref.update(data).addOnCompleteListener(this, listener);


            } else {
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
            }


            // Runs in both token branches, after navigation has been started or scheduled.
            // finish() does not stop this method, and nothing observes the result of this write.
            DatabaseReference online = FirebaseDatabase.getInstance().getReference(PrefKeys.userCollection + "/" + auth.getCurrentUser().getUid());
            Map<String, Object> onlineData = new HashMap<String, Object>();
            // Stored in seconds through integer division, so 1234567 ms becomes 1234.
            onlineData.put("last_online", (System.currentTimeMillis() / 1000L));
            online.updateChildren(onlineData);


        } else {
            startActivity(new Intent(IntroActivity.this, LoginActivity.class));
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending connection result and the intro's wait so neither acts on a screen
        // that is being left.
        NetworkUtils.cancelCheck();
        introHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();

        getSupportActionBar().hide();
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        noInternetLayout = findViewById(R.id.dialog_nointernet);
        tryAgainButton = findViewById(R.id.btnTryAgain);

        // Drops any check still pending, such as one from before recreate(), so only the new
        // check's result reaches this screen.
        NetworkUtils.cancelCheck();
        NetworkUtils.checkConnection(new BooleanListener() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                } else {
                    // Keeps the intro visible for 3 s before routing. introHandler is bound to the
                    // main looper, where the activity is created.
                    introHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateNext();
                        }
                    }, 3000);
                }
            }
        });

        // recreate() rebuilds the activity and reruns onCreate, which starts a fresh connection
        // check.
        tryAgainButton.setOnClickListener(view -> recreate());


    }

}
