/*
 * Checks where IntroActivity sends the user when it is started through the manifest's launcher
 * intent. Each test resets the shared test state, sets the app config and then chooses online or
 * offline before launching. Signed-out runs must land on LoginActivity, and signed-in runs must
 * land on MainActivity. The offline case must show the no-internet panel until Try Again succeeds.
 * The signed-in cases also read Firestore, Realtime Database and the token prefs afterwards to see
 * what the intro wrote on the way.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.tools.NetworkUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The launch job: IntroActivity started by the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private Context context;

    @Before
    public void setUp() {
        // Reset comes first so that nothing left by an earlier test, such as a signed-in user, a
        // document or a pref, changes where the intro goes.
        TestSupport.reset();
        TestSupport.appConfig(false, 1000, "SMALL");
        context = RuntimeEnvironment.getApplication();
    }

    private IntroActivity launch() {
        // The launcher intent is resolved from the package instead of being built by hand, so
        // these tests also fail if the manifest stops routing the launcher to IntroActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume before any assertion runs.
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    @Test
    public void onlineAndSignedOutOpensLoginAfterTheIntro() throws Exception {
        TestSupport.setOnline(true);
        IntroActivity intro = launch();
        TestSupport.follow(intro, LoginActivity.class);
        // The intro must also finish, so a back press on the next screen cannot return to it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void backDuringTheIntroOpensNothing() throws Exception {
        TestSupport.setOnline(true);
        IntroActivity intro = launch();
        // The back press is made only after the connection check has finished, so it lands while
        // the intro is waiting rather than before the online answer arrives.
        TestSupport.waitFor(() -> NetworkUtils.connectivityTask.getStatus() == AsyncTask.Status.FINISHED);
        intro.onBackPressed();
        // Five seconds of main-looper time is long enough for any delayed start to run, and none
        // may be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void aSecondConnectionCheckAnswersItsOwnListener() throws Exception {
        TestSupport.setOnline(true);
        // The array lets the lambdas write their answers; null means that listener has not been
        // answered yet.
        Boolean[] answers = new Boolean[2];
        NetworkUtils.checkConnection(online -> answers[0] = online);
        TestSupport.waitFor(() -> answers[0] != null);
        NetworkUtils.checkConnection(online -> answers[1] = online);
        // The second listener must get its own true answer within 5000 ms; answers[0] being set
        // says nothing about answers[1].
        TestSupport.waitFor(() -> Boolean.TRUE.equals(answers[1]), 5000);
    }

    @Test
    public void offlineShowsThePanelAndTryAgainChecksAgain() throws Exception {
        TestSupport.setOnline(false);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, launcher).setup();
        View panel = controller.get().findViewById(R.id.dialog_nointernet);
        // The panel appears only after the failed check reports back, so the test waits for it
        // instead of asserting at once.
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(controller.get()).getNextStartedActivity() == null);

        TestSupport.setOnline(true);
        // The click happens after going online, so the new check it starts succeeds and the flow
        // continues to LoginActivity.
        controller.get().findViewById(R.id.btnTryAgain).performClick();
        TestSupport.follow(controller.get(), LoginActivity.class);
    }

    @Test
    public void signedInWritesTheNewTokenAndLastOnlineThenOpensMain() throws Exception {
        TestSupport.setOnline(true);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("ana@example.com", "secret1");
        String uid = auth.getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("nickname", "ana");
        user.put("coin_have", 500);
        FirebaseFirestore.getInstance().document("users/" + uid).set(user);
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.prefName, 0);
        // The stored token differs from the old one, which is the case in which the intro is
        // expected to write fcm_token.
        prefs.edit().putString(PrefKeys.fcmToken, "tok-new").putString(PrefKeys.fcmTokenOld, "tok-old").commit();
        // Seconds, not milliseconds, because last_online is compared against this value as
        // seconds.
        long before = System.currentTimeMillis() / 1000;

        IntroActivity intro = launch();
        TestSupport.follow(intro, MainActivity.class);

        Map<String, Object> stored = FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getData();
        assertEquals("tok-new", stored.get("fcm_token"));
        assertEquals("ana", stored.get("nickname"));
        // The other fields must survive the token write. Firestore hands integers back as Long, so
        // the expected value is 500L.
        assertEquals(500L, stored.get("coin_have"));
        // The old-token pref is moved to the new token, so the next launch sees the two as equal
        // and skips the write.
        assertEquals("tok-new", prefs.getString(PrefKeys.fcmTokenOld, ""));

        Object[] lastOnline = new Object[1];
        FirebaseDatabase.getInstance().getReference("users/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                lastOnline[0] = snapshot.child("last_online").getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.waitFor(() -> lastOnline[0] != null);
        // last_online must be at least the time taken just before the launch, in seconds; for
        // example, a value of before - 1 would fail.
        assertTrue((Long) lastOnline[0] >= before);
    }

    @Test
    public void signedInWithAnUnchangedTokenOpensMainWithoutWriting() throws Exception {
        TestSupport.setOnline(true);
        // No user document and no token prefs are set here, so the test expects the intro to go to
        // MainActivity without creating users/<uid>.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ben@example.com", "secret1");
        IntroActivity intro = launch();
        TestSupport.follow(intro, MainActivity.class);
        assertFalse(FirebaseFirestore.getInstance().document("users/" + FirebaseAuth.getInstance().getUid()).get().getResult().exists());
    }
}
