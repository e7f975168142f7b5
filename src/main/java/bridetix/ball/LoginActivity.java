/*
 * Drives sign-in from one layout whose panels are switched by currentScreen, and routes each
 * successful sign-in by whether a profile still has to be set up. On the profile route,
 * independent async steps each set a flag and call checkReadyForProfile. The first call that finds
 * both facebookDone and profileDone starts a background task that polls Firestore for the user
 * document. Once the document exists, the task opens ProfileActivity with the picture URL and
 * nickname gathered from Facebook, or empty strings. onDestroy cancels that task if it is still
 * running.
 */
package bridetix.ball;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import bridetix.ball.constant.PrefKeys;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Sign-in screen for email register or login, Facebook, and anonymous sign-in. Email users go
 * straight to MainActivity. Anonymous users, and new Facebook users, go to
 * ProfileActivity once their user document exists.
 */
public class LoginActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private FirebaseAnalytics analytics;

    private CallbackManager callbackManager;
    private LoginButton loginButton;

    private LinearLayout loaderLayout;

    /**
     * Filled by the Graph callback only on HTTP 200; otherwise they stay "" and are passed to
     * ProfileActivity that way.
     */
    private String pictureUrl = "";
    private String nickname = "";

    /**
     * facebookDone marks a finished Firebase sign-in on the profile route, and profileDone a
     * finished Graph read. profileOpened latches the start of polling. firestoreReady is set once
     * the user document is seen and ends the poll loop.
     */
    private boolean profileOpened = false;
    private boolean facebookDone = false;
    private boolean profileDone = false;
    private boolean firestoreReady = false;

    private FirebaseFirestore firestore;
    /**
     * Kept so onDestroy can cancel it; it stays null until the profile route begins.
     */
    private AsyncTask<String, String, String> profileTask;

    /**
     * Decides what the shared form button and the already-have-account link do. Back from any
     * value except WELCOME returns to WELCOME.
     */
    private AuthScreen currentScreen = AuthScreen.WELCOME;


    // UI from XML
    private Group welcomeGroup, registerGroup;
    private Button startButton, registerButton, anonOkButton, anonCancelButton;
    private TextView titleText, alreadyAccountText, anonymousText;
    private EditText emailField, passwordField;
    private LinearLayout anonymousLayout;


    /**
     * Checks run in order, and a later failure overwrites the earlier message, so the last failing
     * check decides the text. Example: an empty email with password "abc" gives password_min_6,
     * while an empty email with "abcdef" gives please_input_valid_email. An empty password fails
     * both password checks and also ends with password_min_6. The flag is stored under "valid" and
     * the text under "msg", which is "" when the input is valid.
     */
    private ContentValues validateInput() {
        ContentValues values = new ContentValues();
        boolean valid = true;
        String msg = "";

        if (emailField.getText().length() <= 0) {
            valid = false;
            msg = getString(R.string.please_input_valid_email);
        }

        if (passwordField.getText().length() <= 0) {
            valid = false;
            msg = getString(R.string.please_input_password);
        }

        if (passwordField.getText().length() < 6) {
            valid = false;
            msg = getString(R.string.password_min_6);
        }

        values.put("valid", valid);
        values.put("msg", msg);
        return values;
    }




    private void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }


    /**
     * Exchanges the Facebook access token for a Firebase credential. A first-time account is
     * tagged direct_fb and joins the profile route by setting facebookDone. An existing account
     * skips the profile and opens MainActivity.
     */
    private void handleFacebookToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult().getAdditionalUserInfo().isNewUser()) {
                                analytics.setUserProperty("account_type", "direct_fb");

                                auth.getCurrentUser();
                                facebookDone = true;
                                checkReadyForProfile();

                            } else {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();

                            }
                        } else {
                            hideLoader();
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    /**
     * Must run after bindViews, because onSuccess shows loaderLayout, which bindViews assigns.
     */
    private void setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.login_button);
        loginButton.setReadPermissions("email");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loaderLayout.setVisibility(View.VISIBLE);

                // This Graph request and the Firebase sign-in below run at the same time and may
                // finish in either order. Each sets its own flag, and only the second to finish
                // gets past checkReadyForProfile.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        JSONObject object1 = response.getJSONObject();
                        try {
                            // Only a 200 response is read for the picture URL and nickname. Any
                            // other code still sets profileDone and leaves both fields unchanged.
                            if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                pictureUrl = object1.getJSONObject("picture").getJSONObject("data").getString("url");
                                nickname = object1.getString("name");
                                profileDone = true;
                                checkReadyForProfile();
                            } else {
                                profileDone = true;
                                checkReadyForProfile();
                            }

                        } catch (Exception e) {
                            // A missing field, like another response code, still counts as done,
                            // and the profile opens with whatever values were set, initially "".
                            profileDone = true;
                            checkReadyForProfile();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Requests only the name and the large picture; the callback reads
                // picture.data.url and name from that response shape.
                parameters.putString("fields", "name,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();


                handleFacebookToken(loginResult.getAccessToken());

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }


    /**
     * Gate shared by the Facebook sign-in, Graph, anonymous and poll callbacks. profileOpened is
     * set before polling starts. Later calls, including the poll's own call after the document
     * appears, therefore return without action, and the task starts at most once.
     */
    private void checkReadyForProfile() {
        if (facebookDone && profileDone && !profileOpened) {
            profileOpened = true;

            waitForProfileAndOpen();

        }
    }

    /**
     * Polls the user document every 5 s until it exists or the task is cancelled. Then
     * onPostExecute opens ProfileActivity. A cancelled AsyncTask skips onPostExecute.
     */
    private void waitForProfileAndOpen() {
        // Poll the user document every 5 seconds until it exists, then open the profile.

        profileTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // Each pass fires a new asynchronous read without waiting for it, so several reads
                // can be in flight at once. The loop only rechecks firestoreReady after each 5 s
                // sleep, and auth.getUid() is read again on every pass.
                while (!firestoreReady && !isCancelled()) {
                    firestore.document(PrefKeys.userCollection + "/" + auth.getUid())
                            .get().addOnSuccessListener(LoginActivity.this, new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {
                                firestoreReady = true;

                                checkReadyForProfile();
                            }
                        }
                    }).addOnFailureListener(LoginActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Any failed read logs out of Facebook, signs out and closes the
                            // screen. Polling only stops when onDestroy cancels the task.
                            LoginManager.getInstance().logOut();
                            auth.signOut();
                            finish();
                        }
                    });


                    try {
                        // cancel(true) from onDestroy interrupts this sleep. The swallowed
                        // exception lets the loop condition see isCancelled() and exit.
                        Thread.sleep(5000);
                    } catch (Exception e) {

                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                // Reached only after firestoreReady is set, so ProfileActivity starts once the
                // user document exists. The extras carry the Facebook values, or "" for anonymous
                // users and for Graph reads that returned nothing.
                Intent openProfile = new Intent(LoginActivity.this, ProfileActivity.class);
                openProfile.putExtra("picUrl", pictureUrl);
                openProfile.putExtra("nickname", nickname);
                startActivity(openProfile);
                finish();

            }
        };

        profileTask.execute();
    }

    /**
     * Anonymous users have no Facebook token or Graph data, so both flags are set together on
     * success. The profile route then starts immediately with an empty picture URL and nickname. A
     * failed sign-in shows a toast and closes the screen.
     */
    private void loginAnonymously() {
        anonymousLayout.setVisibility(View.GONE);
        loaderLayout.setVisibility(View.VISIBLE);

        auth.signInAnonymously()
                .addOnSuccessListener(LoginActivity.this, new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        analytics.setUserProperty("account_type", "anonym");
                        auth.getCurrentUser();

                        facebookDone = true;
                        profileDone = true;

                        checkReadyForProfile();




                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, getString(R.string.something_wrong), Toast.LENGTH_LONG).show();

                finish();
            }
        });
    }



    // Views from XML



    private void bindViews() {
        // Looks up every view the other methods use, so it must run before any of them.
        welcomeGroup = findViewById(R.id.groupWelcome);
        registerGroup = findViewById(R.id.groupRegister);
        startButton = findViewById(R.id.btnStart);
        emailField = findViewById(R.id.edEmailReg);
        passwordField = findViewById(R.id.edPasswordReg);
        registerButton = findViewById(R.id.btnRegLog);
        titleText = findViewById(R.id.tvTitle);
        alreadyAccountText = findViewById(R.id.tvAlreadyAccount);
        anonymousLayout = findViewById(R.id.layoutAnon);
        anonymousText = findViewById(R.id.tvAnon);
        anonOkButton = findViewById(R.id.btnOkAnon);
        anonCancelButton = findViewById(R.id.btnCancelAnon);
        loaderLayout = findViewById(R.id.layoutLoader);


        // Set listeners
        startButton.setOnClickListener(view -> onStartClicked());
        alreadyAccountText.setOnClickListener(view -> onAlreadyAccountClicked());
        registerButton.setOnClickListener(view -> submitForm());
        anonymousText.setOnClickListener(view -> {
            // AN marks the anonymous confirmation panel as open. In this state the
            // already-have-account link and submitForm do nothing, and back closes the panel.
            currentScreen = AuthScreen.AN;
            anonymousLayout.setVisibility(View.VISIBLE);
        });
        anonOkButton.setOnClickListener(view -> {
            // currentScreen stays AN here; loginAnonymously hides the panel itself.
            loginAnonymously();
        });
        anonCancelButton.setOnClickListener(view -> {
            currentScreen = AuthScreen.WELCOME;
            anonymousLayout.setVisibility(View.GONE);
        });
    }

    private void onStartClicked() {
        showRegisterForm();
    }

    /**
     * Toggles between the two forms. From WELCOME it opens the login form directly, and in AN it
     * does nothing.
     */
    private void onAlreadyAccountClicked() {
        if (currentScreen == AuthScreen.LOGIN) {
            showRegisterForm();
        } else if (currentScreen == AuthScreen.WELCOME || currentScreen == AuthScreen.REGISTER) {
            showLoginForm();
        }
    }

    /**
     * Register and login share one form group. Only the title, button and link texts differ, and
     * currentScreen decides what submitForm calls.
     */
    private void showRegisterForm() {
        currentScreen = AuthScreen.REGISTER;
    
        titleText.setText(getString(R.string.register));
        registerButton.setText(getString(R.string.register));
        alreadyAccountText.setText(getString(R.string.already_account));
        welcomeGroup.setVisibility(View.GONE);
        registerGroup.setVisibility(View.VISIBLE);
    }

    private void showLoginForm() {
        currentScreen = AuthScreen.LOGIN;
    
    
        titleText.setText(getString(R.string.login));
        registerButton.setText(getString(R.string.login));
        alreadyAccountText.setText(getString(R.string.donthave_account));
        welcomeGroup.setVisibility(View.GONE);
        registerGroup.setVisibility(View.VISIBLE);
    
    }

    /**
     * Leaves currentScreen unchanged; onBackPressed sets WELCOME before calling it. It also hides
     * layoutAnon, so back from AN closes that panel.
     */
    private void showWelcome() {
        welcomeGroup.setVisibility(View.VISIBLE);
        registerGroup.setVisibility(View.GONE);
        alreadyAccountText.setText(getString(R.string.already_account));
        anonymousLayout.setVisibility(View.GONE);
        
    }
    
    /**
     * Validates and submits only in LOGIN or REGISTER; in WELCOME or AN a press is ignored.
     */
    private void submitForm() {
        ContentValues values = new ContentValues();
        if (currentScreen == AuthScreen.LOGIN) {
            values = validateInput();
            if (values.getAsBoolean("valid")) {
                loginUser();
            } else {
                Toast.makeText(this, values.getAsString("msg"), Toast.LENGTH_LONG).show();
            }
        } else if (currentScreen == AuthScreen.REGISTER) {
            values = validateInput();
            if (values.getAsBoolean("valid")) {
                registerUser();
            } else {
                Toast.makeText(this, values.getAsString("msg"), Toast.LENGTH_LONG).show();
            }
        }
        
    }
    
    /**
     * Creates the account and opens MainActivity directly. Email accounts never pass through
     * ProfileActivity or the Firestore poll.
     */
    private void registerUser() {
        showLoader();
        auth.createUserWithEmailAndPassword(emailField.getText().toString(), passwordField.getText().toString())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            hideLoader();
                            String exception = "";
                            try {
                                // Rethrowing lets the catch clauses pick a message by type.
                                // Unlisted types leave the message empty and show no toast. If
                                // getException() is null, throw raises a NullPointerException, which
                                // also lands in the last catch.
                                throw task.getException();
                            } catch (FirebaseAuthWeakPasswordException e) {
                                exception = "Password too weak";
                            } catch (FirebaseAuthInvalidCredentialsException e) {
                                exception = getString(R.string.wrong_username);
                            } catch (FirebaseAuthUserCollisionException e) {
                                exception = "Email is registered.";
                            } catch (Exception e) {
                                exception = "";
                            }
    
                            if (exception.length() > 0) {
                                Toast.makeText(LoginActivity.this, exception, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    private void loginUser() {
        showLoader();
        // Uses the same success route and exception-to-message mapping as registerUser, with
        // differently worded texts.
        auth.signInWithEmailAndPassword(emailField.getText().toString(), passwordField.getText().toString())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            hideLoader();
                            String exception = "";
                            try {
                                throw task.getException();
                            } catch (FirebaseAuthWeakPasswordException e) {
                                exception = "Password Too Weak";
                            } catch (FirebaseAuthInvalidCredentialsException e) {
                                exception = getString(R.string.wrong_username);
                            } catch (FirebaseAuthUserCollisionException e) {
                                exception = "Email Registered.";
                            } catch (Exception e) {
                                exception = "";
                            }

                            if (exception.length() > 0) {
                                Toast.makeText(LoginActivity.this, exception, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    
    
    

    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result of the Facebook login screen to callbackManager, which is how it
        // reaches the callback registered in setupFacebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // From WELCOME, back closes the screen; from LOGIN, REGISTER or AN it returns to the
        // welcome panels instead.
        if (currentScreen == AuthScreen.WELCOME) {
            finish();
        } else {
            currentScreen = AuthScreen.WELCOME;
            showWelcome();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_actvity);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);

        getSupportActionBar().hide();
        
        // Order matters: bindViews assigns loaderLayout before setupFacebookLogin registers the
        // callback that uses it.
        bindViews();
        setupFacebookLogin();
        




    }

    @Override
    protected void onDestroy() {
        // Stops the polling task only if it has not finished. cancel(true) also interrupts its
        // sleep.
        if (profileTask != null) {
            if (profileTask.getStatus() == AsyncTask.Status.PENDING ||
                    profileTask.getStatus() == AsyncTask.Status.RUNNING) {
                profileTask.cancel(true);
            }


        }
        super.onDestroy();
    }

    /**
     * WELCOME, LOGIN and REGISTER select the visible form; AN is set while layoutAnon is shown.
     */
    private enum AuthScreen {
        WELCOME,
        LOGIN,
        REGISTER,
        AN
    }
}
