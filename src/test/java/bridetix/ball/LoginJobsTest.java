/*
 * Drives LoginActivity's sign-in paths, starting from the intent IntroActivity uses, with the app
 * online and the shared test state reset. The click and submit helpers fill in the email form and
 * press its buttons. nothingOpensYet and backEndWritesUser stand in for the gap between signing in
 * and the back end writing users/<uid>. That gap lets each test check that no screen opens until
 * the document exists. Which screen opens afterwards separates a new user, who goes to
 * ProfileActivity, from a returning one, who goes to MainActivity.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Sign-in jobs on LoginActivity: email register and log in, anonymous and Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setOnline(true);
        // as IntroActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        // The wait's condition is always true, so control passes through TestSupport.waitFor once
        // before the caller's next assertion.
        TestSupport.waitFor(() -> true);
    }

    private void submit(String email, String password) {
        ((EditText) login.findViewById(R.id.edEmailReg)).setText(email);
        ((EditText) login.findViewById(R.id.edPasswordReg)).setText(password);
        // The same button registers or logs in, depending on which form mode is showing.
        click(R.id.btnRegLog);
    }

    /** The sign-in waits: nothing opens while users/<uid> is missing (the poll reads at once, then every 5 s). */
    private void nothingOpensYet() {
        // Waits for the sign-in itself first; otherwise the quiet window below could pass only
        // because authentication had not finished.
        TestSupport.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        boolean opened = true;
        try {
            // Here the AssertionError from timing out is the expected outcome.
            // peekNextStartedActivity leaves the intent queued, so a later opened() still sees any
            // start.
            TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 1500);
        } catch (AssertionError none) {
            opened = false;
        }
        assertFalse(opened);
    }

    /** Writes users/<uid> of the signed-in user, as the back end does after sign-up. */
    private static String backEndWritesUser() {
        String uid = FirebaseAuth.getInstance().getUid();
        Map<String, Object> user = new HashMap<>();
        // Only coin_have is written; a returning user's document existing is what the tests use to
        // tell them apart from new users.
        user.put("coin_have", 1000);
        FirebaseFirestore.getInstance().document("users/" + uid).set(user);
        // The uid is returned so a test can later check that signing in again yields the same
        // account.
        return uid;
    }

    @Test
    public void registerWithEmailChecksTheFormAndOpensMain() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("used@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        // btnStart switches the welcome view to the register form, shown by the email field and
        // the title.
        click(R.id.btnStart);
        assertEquals(View.VISIBLE, login.findViewById(R.id.edEmailReg).getVisibility());
        assertEquals(login.getString(R.string.register), ((TextView) login.findViewById(R.id.tvTitle)).getText());

        submit("", "secret1");
        // An empty email fails the email check before anything reaches FirebaseAuth.
        assertEquals(login.getString(R.string.please_input_valid_email), ShadowToast.getTextOfLatestToast());
        // the later check overwrites the message: an empty password reports the 6-character rule
        submit("new@example.com", "");
        assertEquals(login.getString(R.string.password_min_6), ShadowToast.getTextOfLatestToast());
        // The toast text is cleared because the next expected message is the same string, and a
        // stale toast would pass on its own.
        ShadowToast.reset();
        submit("new@example.com", "abc");
        assertEquals(login.getString(R.string.password_min_6), ShadowToast.getTextOfLatestToast());
        submit("used@example.com", "secret2");
        assertEquals("Email is registered.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A rejected registration must neither sign anyone in nor start a screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        submit("new@example.com", "secret1");
        // This class's setUp sets no app config, so one is written here before MainActivity, which
        // reads it, is followed.
        TestSupport.appConfig(false, 1000, "SMALL");
        MainActivity main = TestSupport.follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The login screen finishes while MainActivity stays open, so back from MainActivity
        // cannot return to the login form.
        assertFalse(main.isFinishing());
    }

    @Test
    public void logInWithEmailAndBackReturnsToWelcome() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getUid();
        FirebaseAuth.getInstance().signOut();

        click(R.id.tvAlreadyAccount);
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.tvTitle)).getText());
        // A wrong password and an unknown email must produce the same message.
        submit("ana@example.com", "wrong12");
        assertEquals(login.getString(R.string.wrong_username), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit("bob@example.com", "secret1");
        assertEquals(login.getString(R.string.wrong_username), ShadowToast.getTextOfLatestToast());

        // Back from the form returns to the welcome buttons without closing the activity.
        login.onBackPressed();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.edEmailReg).getVisibility());
        assertFalse(login.isFinishing());
        click(R.id.tvAlreadyAccount);
        submit("ana@example.com", "secret1");
        TestSupport.opened(login, MainActivity.class);
        // Logging in again must reuse the uid created at the start rather than make a new account.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    @Test
    public void backOnTheWelcomeViewCloses() {
        click(R.id.tvAnon);
        login.onBackPressed();
        // The first back only hides the anonymous panel; the second one, on the bare welcome view,
        // finishes the activity.
        assertEquals(View.GONE, login.findViewById(R.id.layoutAnon).getVisibility());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void anonymousSignInWaitsForTheUserThenOpensProfile() {
        click(R.id.tvAnon);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutAnon).getVisibility());
        click(R.id.btnCancelAnon);
        assertEquals(View.GONE, login.findViewById(R.id.layoutAnon).getVisibility());

        click(R.id.tvAnon);
        // Confirming signs in anonymously, after which the screen waits for users/<uid> like the
        // other new-user paths.
        click(R.id.btnOkAnon);
        nothingOpensYet();
        backEndWritesUser();
        Intent profile = TestSupport.opened(login, ProfileActivity.class);
        // An anonymous user has no picture or name, so both extras are empty strings rather than
        // missing.
        assertEquals("", profile.getStringExtra("picUrl"));
        assertEquals("", profile.getStringExtra("nickname"));
        assertTrue(login.isFinishing());
    }

    private void facebookLogin(String token) {
        click(R.id.login_button);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The Facebook button starts a login activity for a result with LoginManager.REQUEST_CODE;
        // its result is fed back below with the token as an extra.
        assertEquals(LoginManager.REQUEST_CODE, started.requestCode);
        shadowOf(login).getNextStartedActivity(); // the same login intent, also kept among the plain starts
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
    }

    @Test
    public void facebookNewUserOpensProfileWithTheGraphProfile() {
        // Registers the name and picture the Graph lookup returns for this token; the assertions
        // below expect exactly these values in ProfileActivity.
        GraphRequest.addProfile("fb-tok-1", "Ana Silva", "https://graph.example/ana.jpg");
        facebookLogin("fb-tok-1");
        nothingOpensYet();
        backEndWritesUser();
        Intent intent = TestSupport.opened(login, ProfileActivity.class);
        assertEquals("https://graph.example/ana.jpg", intent.getStringExtra("picUrl"));
        assertEquals("Ana Silva", intent.getStringExtra("nickname"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The nickname field is prefilled from the nickname extra.
        assertEquals("Ana Silva", ((EditText) profile.findViewById(R.id.edNick)).getText().toString());
    }

    @Test
    public void facebookSignInThatFailsHidesTheLoader() {
        GraphRequest.addProfile("fb-tok-3", "Cid", "https://graph.example/cid.jpg");
        // With auth offline the credential sign-in fails, and the loader must be hidden again
        // rather than left spinning.
        FirebaseAuth.setOffline(true);
        facebookLogin("fb-tok-3");
        TestSupport.waitFor(() -> "Authentication failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.layoutLoader).getVisibility());
    }

    @Test
    public void facebookReturningUserOpensMain() {
        GraphRequest.addProfile("fb-tok-2", "Ben", "https://graph.example/ben.jpg");
        // Signing in with the same token before the test creates the account and its document, so
        // the later Facebook login counts as returning and goes straight to MainActivity.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-tok-2"));
        String uid = backEndWritesUser();
        FirebaseAuth.getInstance().signOut();

        facebookLogin("fb-tok-2");
        TestSupport.opened(login, MainActivity.class);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }
}
