/*
 * Shows one football match and lets the user stake coins on it, either as a head-to-head bet or as
 * a score guess. Both are written to Firestore, and the balance is kept in SharedPreferences. The
 * match arrives as JSON in the intent ("OFF") or is fetched by id ("ON"). onCreate binds the views
 * and calls startPolling, which checks connectivity, loads and binds the match, and runs a
 * background waiter that closes the screen if binding never happens. Confirm buttons work in two
 * taps (validate, then submit), and any edit drops them back. A bet search hands matching open
 * bets to SearchBetActivity and subtracts the coins it reports as used.
 */
package bridetix.ball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.MatchInvolvementStore;
import bridetix.ball.listener.BooleanListener;
import bridetix.ball.model.Bet;
import bridetix.ball.model.Guess;
import bridetix.ball.model.Match;
import bridetix.ball.tools.DateUtils;
import bridetix.ball.tools.GlideApp;
import bridetix.ball.tools.NetworkUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDetailActivity extends AppCompatActivity {

    /**
     * Read from the intent only in "ON" mode, where it names the Firestore match document to
     * fetch.
     */
    private long matchId;
    private String nickname;
    /**
     * Local coin balance. It starts from the stored preference, or from the intent extra when
     * nothing is stored. It is lowered only after a bet, guess or search result succeeds, and each
     * change is committed back to preferences.
     */
    private long coins;


    /**
     * Counts calls to startPolling. Calls one to three try to connect, and the fourth call closes
     * the screen.
     */
    private int retryCount;

    private ImageView ligaLogo;
    private ImageView homeLogo;
    private ImageView awayLogo;

    private TextView ligaNameText;
    private TextView homeNameText;
    private TextView awayNameText;

    private TextView dateVenueText;

    private TextView homeScoreText;
    private TextView awayScoreText;
    private TextView inPlayText;

    private Button placeBetButton;
    private Button guessButton;


    private Group createBetGroup;
    /**
     * Holds the extra voor controls (side and line buttons). It is shown only while the VOOR type
     * is selected.
     */
    private Group voorGroup;

    private Group finishedGroup;
    private LinearLayout createBetPopup;

    private LinearLayout createGuessPopup;

    private ConstraintLayout createBetPanel;

    private ConstraintLayout createGuessPanel;

    private Match match;

    private EditText betCoinInput;

    private Button homeChooseButton;
    private Button awayChooseButton;

    private Button normalTypeButton;
    private Button voorTypeButton;

    private Button voorHomeButton;
    private Button voorAwayButton;

    private Button voor025Button;
    private Button voor050Button;
    private Button voor075Button;
    private Button voor100Button;

    private Handler handler;

    private TextView coinsHaveText;

    private EditText guessHomeInput;
    private EditText guessAwayInput;
    private EditText guessCoinInput;

    private TextView homeGuessText;
    private TextView awayGuessText;
    private TextView coinsLeftText;
    private Button confirmBetButton;
    private Button searchBetButton;

    private Button confirmGuessButton;
    private TextView betErrorText;
    private TextView guessErrorText;
    private LinearLayout loaderLayout;

    /**
     * Each of these bet selections stays null until its button is tapped. validateBet relies on
     * that null to tell that a choice is missing.
     */
    private Side betSide;
    /**
     * NEW means the next confirm tap only validates. CONFIRM means the next tap submits. Every
     * selection or text change sets it back to NEW.
     */
    private ButtonState betState = ButtonState.NEW;
    private ButtonState guessState = ButtonState.NEW;

    private BetType betType;
    private VoorLine voorLine;
    private Side voorSide;

    /**
     * Set by searchBets to "HOME" or "AWAY" and passed to SearchBetActivity as the side the user
     * wants to take.
     */
    private String myChoose;

    /**
     * Request code for the search screen. onActivityResult only applies coin changes when the
     * result carries this code.
     */
    private int searchRequestCode = 2121;
    private SharedPreferences prefs;

    /**
     * Background waiter created by startPolling. onDestroy cancels it so it cannot call finish on
     * a screen that is gone.
     */
    private AsyncTask<Void, Void, Void> pollTask;

    private FirebaseAuth auth;
    private FirebaseFirestore firestore;
    private FirebaseStorage storage;

    /**
     * Set by bindMatch and read in a loop by the background waiter, which stops as soon as it is
     * true.
     */
    private boolean matchLoaded = false;

    private AdView adView;
    private LinearLayout adContainer;

    private long guessHomeCache;
    private long guessAwayCache;
    private long guessCoinCache;

    private long pendingBetAmount;
    /**
     * "OFF" means the match was passed in full through the intent. "ON" means loadMatch must fetch
     * it from Firestore by matchId.
     */
    private String dataSource = "OFF";

    /**
     * Tells onBackPressed whether to leave the screen or first close the bet or guess panel that
     * is open.
     */
    private ExitAction exitAction = ExitAction.LEAVE;

    /**
     * Called only from the second confirm tap, after validateGuess has passed, so the three inputs
     * hold non-empty numbers.
     */
    private void submitGuess() {
        loaderLayout.setVisibility(View.VISIBLE);
        NetworkUtils.hideKeyboard(MatchDetailActivity.this);

        Guess guess = new Guess();
        guess.setMatch(match);
        // The stake is final because the success callback subtracts it from the balance.
        final long guessCoin = Long.parseLong(guessCoinInput.getText().toString());
        long guessHome = Long.parseLong(guessHomeInput.getText().toString());
        long guessAway = Long.parseLong(guessAwayInput.getText().toString());
        String uid = auth.getUid();
        guess.setGuess_home_score(guessHome);
        guess.setGuess_away_score(guessAway);
        guess.setGuess_coin(guessCoin);
        // New guesses are stored with status 1.
        guess.setGuess_status(1L);
        guess.setGuess_UID(uid);
        guess.setGuess_uname(nickname);
        guess.setGuessFcm(prefs.getString(PrefKeys.fcmToken, ""));

        // The balance is changed only once Firestore confirms the write. A failed write leaves
        // coins as they were.
        firestore.collection("guess").add(guess).addOnSuccessListener(this, new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference result) {
                // For example, with coins at 500 and a stake of 120, the balance becomes 380. That
                // value is stored and shown in both coin labels.
                coins -= guessCoin;
                // commit writes synchronously, so the new balance is saved before the panel
                // closes.
                prefs.edit().putLong(PrefKeys.coinHave, coins).commit();
                coinsHaveText.setText(String.valueOf(coins));
                coinsLeftText.setText(String.valueOf(coins));
                // Records the match id, narrowed to int, so the store knows the user has a stake
                // in this match.
                MatchInvolvementStore.addInvolvedMatch(prefs, (int) match.getMatch_id());
                loaderLayout.setVisibility(View.GONE);
                Toast.makeText(MatchDetailActivity.this, getString(R.string.guess_placed_success), Toast.LENGTH_LONG).show();
                closeGuessPanel();
                resetGuessForm();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the loader is hidden and the panel closed with no message. The form
                // is still reset by the panel's close animation.
                loaderLayout.setVisibility(View.GONE);
                closeGuessPanel();
            }
        });

    }

    /**
     * Fills every view from match, loading the league and team logos from Firebase Storage paths
     * built from their ids, with a default image until each loads.
     */
    private void bindMatch() {
        try {
            StorageReference ligaRef = storage.getReference("ligas/" + match.getLiga_id() + ".png");
            GlideApp.with(this).load(ligaRef).placeholder(R.drawable.default_team).into(ligaLogo);

            StorageReference homeRef = storage.getReference("teams/" + match.getHome_team_id() + ".png");
            GlideApp.with(this).load(homeRef).placeholder(R.drawable.default_team).into(homeLogo);

            StorageReference awayRef = storage.getReference("teams/" + match.getAway_team_id() + ".png");
            GlideApp.with(this).load(awayRef).placeholder(R.drawable.default_team).into(awayLogo);

            // Line of the form "<formatted kick-off> - <venue>".
            dateVenueText.setText(DateUtils.formatTimestamp(match.getTimestamp(), "E, dd MMM yyyy HH:mm") + " - " + match.getVenue());
            homeNameText.setText(match.getHome_team_name());
            awayNameText.setText(match.getAway_team_name());
            ligaNameText.setText(match.getLiga_name());

            homeChooseButton.setText(match.getHome_team_name());
            awayChooseButton.setText(match.getAway_team_name());

            voorHomeButton.setText(match.getHome_team_name());
            voorAwayButton.setText(match.getAway_team_name());

            // Both coin labels show the same balance and are updated together wherever coins
            // change.
            coinsHaveText.setText(String.valueOf(coins));
            homeGuessText.setText(match.getHome_team_name());
            awayGuessText.setText(match.getAway_team_name());
            coinsLeftText.setText(String.valueOf(coins));

            // Status 1 shows the bet and guess buttons. Status 2 shows the in-play label plus the
            // score. Status 3 shows the score only. Any other status leaves the groups as the
            // layout set them.
            if (match.getStatus_int() == 1) {
                createBetGroup.setVisibility(View.VISIBLE);
                finishedGroup.setVisibility(View.GONE);
            } else if (match.getStatus_int() == 2) {
                inPlayText.setVisibility(View.VISIBLE);
                finishedGroup.setVisibility(View.VISIBLE);
                homeScoreText.setText(String.valueOf(match.getHome_score()));
                awayScoreText.setText(String.valueOf(match.getAway_score()));
            } else if (match.getStatus_int() == 3) {
                finishedGroup.setVisibility(View.VISIBLE);
                homeScoreText.setText(String.valueOf(match.getHome_score()));
                awayScoreText.setText(String.valueOf(match.getAway_score()));
            }
        } catch (Exception ex) {
            finish();
        }
        // Set after the try block as well, so the background waiter stops even when binding
        // failed.
        matchLoaded = true;
    }

    /**
     * In "OFF" mode the match from the intent is bound at once. In "ON" mode it is bound only
     * after the Firestore read succeeds.
     */
    private void loadMatch() {
        if (dataSource.equalsIgnoreCase("OFF")) {
            bindMatch();
        } else {
            firestore.document(PrefKeys.matchCollection +
                    "/" + matchId)
                    .get()
                    .addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot snapshot) {
                            // When the document does not exist nothing is bound. matchLoaded then
                            // stays false, and the waiter eventually closes the screen.
                            if (snapshot.exists()) {
                                match = snapshot.toObject(Match.class);
                                bindMatch();
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Each call cancels a waiter that is still running, then either starts one more connection
     * attempt or gives up.
     */
    private void startPolling() {
        if (pollTask != null && pollTask.getStatus() == AsyncTask.Status.RUNNING) {
            pollTask.cancel(true);
        }
        retryCount++;
        // retryCount is 1, 2 or 3 on the allowed attempts. A failed check calls this method again,
        // so three failed checks end in the else branch and finish.
        if (retryCount < 4) {
            // waits in the background until the match has been shown
            pollTask = new AsyncTask<Void, Void, Void>() {
                int pollCount = 0;

                @Override
                protected Void doInBackground(Void... voids) {
                    // Wakes once a second and also stops when cancel has been requested.
                    while (!matchLoaded && !isCancelled()) {
                        try {
                            Thread.sleep(1000);
                            pollCount++;
                        } catch (InterruptedException e) {
                            return null; // cancelled on destroy or by a new poll
                        }
                        // pollCount passes 15 after the sixteenth one-second sleep, so roughly
                        // sixteen seconds without a bound match closes the screen.
                        if (pollCount > 15) {
                            finish(); // fallback after 15 seconds
                            break;
                        }
                    }
                    return null;
                }
            };

            // Called before starting a new check and again once a result arrives.
            NetworkUtils.cancelCheck();
            NetworkUtils.checkConnection(new BooleanListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // The match load is started before the waiter, so the waiter is already
                        // counting while the Firestore read is in flight.
                        loadMatch();
                        pollTask.execute();
                    } else {
                        // No connection: retry through this method, which increments retryCount
                        // and eventually gives up.
                        startPolling();
                    }
                    NetworkUtils.cancelCheck();
                }
            });
        } else {
            finish();
        }
    }


    /**
     * Checks run in order and the first failure shows its message and returns false. Both scores
     * must be present and not negative, and the stake must be at least 50 and no more than the
     * balance. For example, with 200 coins a stake of 250 passes the minimum check and then fails
     * on the balance.
     */
    private boolean validateGuess() {
        if (guessHomeInput.getText().length() <= 0) {
            showError(guessErrorText, getString(R.string.please_enter_score));
            return false;
        } else if (Integer.parseInt(guessHomeInput.getText().toString()) < 0) {
            showError(guessErrorText, "Score cannot be minus.");
            return false;
        } else if (guessAwayInput.getText().length() <= 0) {
            showError(guessErrorText, getString(R.string.please_enter_score));
            return false;
        } else if (Integer.parseInt(guessAwayInput.getText().toString()) < 0) {
            showError(guessErrorText, "Score cannot be minus.");
            return false;
        } else if (guessCoinInput.getText().length() <= 0) {
            showError(guessErrorText, getString(R.string.please_enter_amount));
            guessCoinInput.setError(getString(R.string.please_enter_amount));
            // Coin errors are also marked on the field itself, while score errors appear only in
            // the error text.
            return false;
        } else if (Integer.parseInt(guessCoinInput.getText().toString()) < 50) {
            showError(guessErrorText, "Minimum coin 50");
            return false;
        } else if (Integer.parseInt(guessCoinInput.getText().toString()) > coins) {
            showError(guessErrorText, getString(R.string.not_enough_coin));
            guessCoinInput.setError(getString(R.string.not_enough_coin));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Slides the view down by 60 pixels over 300 ms and makes it GONE once the slide ends.
     */
    private void hideView(final View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator toTransformation = ObjectAnimator.ofFloat(view,
                "translationY", 0f, 60f);
        toTransformation.setDuration(300);
        toTransformation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        toTransformation.start();
    }

    /**
     * Shows an error that slides up into place and hides itself three seconds later.
     */
    private void showError(final View view, String error) {
        // initialize handler only once
        if (handler == null) {
            handler = new Handler();
        } else {
            // Drops any pending hide, so a new error gets its full three seconds instead of being
            // hidden by the timer of an earlier one.
            handler.removeCallbacksAndMessages(null);
        }

        ((TextView) view).setText(error);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator toTransformation = ObjectAnimator.ofFloat(view,
                "translationY", 60f, 0f);
        toTransformation.setDuration(300);
        toTransformation.start();

        // After 3000 ms the same view slides out through hideView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideView(view);
            }
        }, 3000);

    }

    /**
     * validateCoin is false for a search, because finding open bets needs only the side and type,
     * not an amount. The voor side and line are required only for the VOOR type. The stake must be
     * at least 100 and no more than the balance. For example, with 300 coins an amount of 80 fails
     * with "Minimum coin 100".
     */
    private boolean validateBet(boolean validateCoin) {
        if (betSide == null) {
            showError(betErrorText, getString(R.string.please_choose_team));
            return false;
        } else if (betType == null) {
            showError(betErrorText, getString(R.string.please_choose_type));
            return false;
        } else if (betType == BetType.VOOR && voorSide == null) {
            showError(betErrorText, getString(R.string.please_choose_voor_team));
            return false;
        } else if (betType == BetType.VOOR && voorLine == null) {
            showError(betErrorText, getString(R.string.please_choose_voor_amount));
            return false;
        } else if (validateCoin && betCoinInput.getText().length() <= 0) {
            showError(betErrorText, getString(R.string.please_enter_amount));
            betCoinInput.setError(getString(R.string.please_enter_amount));
            return false;
        } else if (validateCoin && Integer.parseInt(betCoinInput.getText().toString()) < 100) {
            showError(betErrorText, "Minimum coin 100");
            return false;
        } else if (validateCoin && Integer.parseInt(betCoinInput.getText().toString()) > coins) {
            showError(betErrorText, getString(R.string.not_enough_coin));
            betCoinInput.setError(getString(R.string.not_enough_coin));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a banner ad in code, adds it to the container in the layout and requests an ad. It
     * needs the content view to be set first.
     */
    private void setupAds() {
        adContainer = findViewById(R.id.layoutAdsMatchDetail);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner1));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Clears every bet selection back to null, so validateBet demands fresh choices. It also
     * restores every choice button to the unpressed style, hides the voor controls and returns the
     * confirm button to its first-tap state.
     */
    private void resetBetForm() {
        betSide = null;
        betType = null;
        voorSide = null;
        voorLine = null;
        pendingBetAmount = 0;
        // Clearing the text also fires the amount watcher, which sets betState to NEW.
        betCoinInput.setText("");
        confirmBetButton.setBackgroundResource(R.drawable.button_green);
        confirmBetButton.setText(getString(R.string.create_bet));
        betState = ButtonState.NEW;
        voorGroup.setVisibility(View.GONE);
        homeChooseButton.setBackgroundResource(R.drawable.button_green);
        awayChooseButton.setBackgroundResource(R.drawable.button_green);
        normalTypeButton.setBackgroundResource(R.drawable.button_green);
        voorTypeButton.setBackgroundResource(R.drawable.button_green);
        voorHomeButton.setBackgroundResource(R.drawable.button_green);
        voorAwayButton.setBackgroundResource(R.drawable.button_green);
        voor025Button.setBackgroundResource(R.drawable.button_green);
        voor050Button.setBackgroundResource(R.drawable.button_green);
        voor075Button.setBackgroundResource(R.drawable.button_green);
        voor100Button.setBackgroundResource(R.drawable.button_green);
    }

    /**
     * Empties the three inputs and puts the confirm button back to its first-tap look. The
     * watchers on the inputs also set guessState to NEW as the text clears.
     */
    private void resetGuessForm() {
        guessHomeInput.setText("");
        guessAwayInput.setText("");
        guessCoinInput.setText("");
        guessHomeCache = 0;
        guessAwayCache = 0;
        guessCoinCache = 0;
        guessState = ButtonState.NEW;
        confirmGuessButton.setBackgroundResource(R.drawable.button_green);
        confirmGuessButton.setText(getString(R.string.create_bet));
    }

    /**
     * Looks up every view and wires all click and text listeners. It must run before startPolling,
     * because bindMatch writes into these fields.
     */
    private void bindViews() {
        ligaLogo = findViewById(R.id.ivLiga);
        homeLogo = findViewById(R.id.ivHome);
        awayLogo = findViewById(R.id.ivAway);

        ligaNameText = findViewById(R.id.tvLiga);
        homeNameText = findViewById(R.id.tvHome);
        awayNameText = findViewById(R.id.tvAway);

        dateVenueText = findViewById(R.id.tvDateAndStadium);

        placeBetButton = findViewById(R.id.btnBet);
        guessButton = findViewById(R.id.btnGuess);

        createBetGroup = findViewById(R.id.groupButtonCreate);
        voorGroup = findViewById(R.id.groupVoor);

        betCoinInput = findViewById(R.id.edCoinBet);

        finishedGroup = findViewById(R.id.groupFinish);

        homeScoreText = findViewById(R.id.tvScoreHome);
        awayScoreText = findViewById(R.id.tvScoreAway);

        inPlayText = findViewById(R.id.tvInPlay);

        createBetPopup = findViewById(R.id.popCreateBet);

        createBetPanel = findViewById(R.id.popCreateBetInner);

        createGuessPopup = findViewById(R.id.popCreateGuess);

        createGuessPanel = findViewById(R.id.popCreateGuessInner);

        homeChooseButton = findViewById(R.id.btnChooseHome);
        awayChooseButton = findViewById(R.id.btnChooseAway);

        normalTypeButton = findViewById(R.id.btnTypeNormal);
        voorTypeButton = findViewById(R.id.btnTypeVoor);

        voorHomeButton = findViewById(R.id.btnVoorHome);
        voorAwayButton = findViewById(R.id.btnVoorAway);

        voor025Button = findViewById(R.id.btnVoor025);
        voor050Button = findViewById(R.id.btnVoor050);
        voor075Button = findViewById(R.id.btnVoor075);
        voor100Button = findViewById(R.id.btnVoor100);

        coinsHaveText = findViewById(R.id.tvCoinHave);

        guessCoinInput = findViewById(R.id.edCoinGuess);
        guessHomeInput = findViewById(R.id.edHomeScore);
        guessAwayInput = findViewById(R.id.edAwayScore);
        homeGuessText = findViewById(R.id.tvHomeGuess);
        awayGuessText = findViewById(R.id.tvAwayGuess);
        coinsLeftText = findViewById(R.id.tvCoinHave2);

        confirmBetButton = findViewById(R.id.btnConfBetCreate);
        searchBetButton = findViewById(R.id.btnConfBetSearch);
        confirmGuessButton = findViewById(R.id.btnConfGuess);

        betErrorText = findViewById(R.id.tvErrorBet);
        guessErrorText = findViewById(R.id.tvErrorGuess);

        loaderLayout = findViewById(R.id.layoutLoader);

        confirmBetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmBetClick();
            }
        });

        searchBetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchBetClick();
            }
        });

        confirmGuessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmGuessClick();
            }
        });

        placeBetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBetPanel();
            }
        });

        guessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGuessPanel();
            }
        });

        // Any edit to the amount after a first validation forces the next confirm tap to validate
        // again.
        betCoinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                betState = ButtonState.NEW;
            }
        });

        // Each choice button follows one pattern: store the choice, show this button pressed and
        // its siblings unpressed, and reset betState so a changed bet must be validated again
        // before it can be placed.
        homeChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                betSide = Side.HOME;
                homeChooseButton.setBackgroundResource(R.drawable.button_green_pressed);
                awayChooseButton.setBackgroundResource(R.drawable.button_green);
                betState = ButtonState.NEW;
            }
        });

        awayChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                betSide = Side.AWAY;
                homeChooseButton.setBackgroundResource(R.drawable.button_green);
                awayChooseButton.setBackgroundResource(R.drawable.button_green_pressed);
                betState = ButtonState.NEW;
            }
        });

        normalTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                betType = BetType.NORMAL;
                normalTypeButton.setBackgroundResource(R.drawable.button_green_pressed);
                voorTypeButton.setBackgroundResource(R.drawable.button_green);
                // Choosing NORMAL hides the voor controls but keeps any voor side or line chosen
                // earlier. placeBet and searchBets ignore those values unless the type is VOOR.
                voorGroup.setVisibility(View.GONE);
                betState = ButtonState.NEW;
            }
        });

        voorTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                betType = BetType.VOOR;
                normalTypeButton.setBackgroundResource(R.drawable.button_green);
                voorTypeButton.setBackgroundResource(R.drawable.button_green_pressed);
                voorGroup.setVisibility(View.VISIBLE);
                betState = ButtonState.NEW;
            }
        });

        voorHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voorSide = Side.HOME;
                voorHomeButton.setBackgroundResource(R.drawable.button_green_pressed);
                voorAwayButton.setBackgroundResource(R.drawable.button_green);
                betState = ButtonState.NEW;
            }
        });

        voorAwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voorSide = Side.AWAY;
                voorHomeButton.setBackgroundResource(R.drawable.button_green);
                voorAwayButton.setBackgroundResource(R.drawable.button_green_pressed);
                betState = ButtonState.NEW;
            }
        });

        // The four line buttons form one group. Each marks itself pressed and the other three
        // unpressed.
        voor025Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voorLine = VoorLine.O25;
                voor025Button.setBackgroundResource(R.drawable.button_green_pressed);
                voor050Button.setBackgroundResource(R.drawable.button_green);
                voor075Button.setBackgroundResource(R.drawable.button_green);
                voor100Button.setBackgroundResource(R.drawable.button_green);
                betState = ButtonState.NEW;
            }
        });

        voor050Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voorLine = VoorLine.O50;
                voor050Button.setBackgroundResource(R.drawable.button_green_pressed);
                voor025Button.setBackgroundResource(R.drawable.button_green);
                voor075Button.setBackgroundResource(R.drawable.button_green);
                voor100Button.setBackgroundResource(R.drawable.button_green);
                betState = ButtonState.NEW;
            }
        });

        voor075Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voorLine = VoorLine.O75;
                voor075Button.setBackgroundResource(R.drawable.button_green_pressed);
                voor050Button.setBackgroundResource(R.drawable.button_green);
                voor025Button.setBackgroundResource(R.drawable.button_green);
                voor100Button.setBackgroundResource(R.drawable.button_green);
                betState = ButtonState.NEW;
            }
        });

        voor100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voorLine = VoorLine.O100;
                voor100Button.setBackgroundResource(R.drawable.button_green_pressed);
                voor050Button.setBackgroundResource(R.drawable.button_green);
                voor075Button.setBackgroundResource(R.drawable.button_green);
                voor025Button.setBackgroundResource(R.drawable.button_green);
                betState = ButtonState.NEW;
            }
        });

        // Editing the home score resets the guess to its validate step.
        guessHomeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                guessState = ButtonState.NEW;
            }
        });

        // One watcher shared by the away score and the stake, with the same reset effect.
        TextWatcher guessWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                guessState = ButtonState.NEW;
            }
        };
        guessAwayInput.addTextChangedListener(guessWatcher);
        guessCoinInput.addTextChangedListener(guessWatcher);

    }

    /**
     * Sets exitAction first, so back closes this panel. The panel then slides up from 300 pixels
     * while the dimmed overlay fades in, both over 300 ms.
     */
    private void openBetPanel() {
        exitAction = ExitAction.CLOSE_BET;
        createBetPopup.setVisibility(View.VISIBLE);
        createBetPanel.setVisibility(View.VISIBLE);
        ObjectAnimator toTransformation = ObjectAnimator.ofFloat(createBetPanel,
                "translationY", 300f, 0f);
        ObjectAnimator popupTransformation = ObjectAnimator.ofFloat(createBetPopup,
                "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(popupTransformation, toTransformation);
        animatorSet.start();
    }

    /**
     * Slides the panel down 800 pixels while the overlay fades out. exitAction is set back to
     * LEAVE right away, so back during the animation leaves the screen.
     */
    private void closeBetPanel() {
        exitAction = ExitAction.LEAVE;
        ObjectAnimator toTransformation = ObjectAnimator.ofFloat(createBetPanel,
                "translationY", 0f, 800f);
        ObjectAnimator popupTransformation = ObjectAnimator.ofFloat(createBetPopup,
                "alpha", 1f, 0f);
        // The end listener sits on the fade, which runs alongside the slide for the same 300 ms.
        // Hiding both views and resetting the form therefore waits until the panel is off screen.
        popupTransformation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                createBetPanel.setVisibility(View.GONE);
                createBetPopup.setVisibility(View.GONE);
                resetBetForm();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(toTransformation, popupTransformation);
        animatorSet.start();
    }

    /**
     * Same close sequence as closeBetPanel, applied to the guess panel and ending in
     * resetGuessForm.
     */
    private void closeGuessPanel() {
        exitAction = ExitAction.LEAVE;
        ObjectAnimator toTransformation = ObjectAnimator.ofFloat(createGuessPanel,
                "translationY", 0f, 800f);
        ObjectAnimator popupTransformation = ObjectAnimator.ofFloat(createGuessPopup,
                "alpha", 1f, 0f);
        popupTransformation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                createGuessPanel.setVisibility(View.GONE);
                createGuessPopup.setVisibility(View.GONE);
                resetGuessForm();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(toTransformation, popupTransformation);
        animatorSet.start();
    }

    /**
     * Opening counterpart of closeGuessPanel, using the same slide and fade as openBetPanel.
     */
    private void openGuessPanel() {
        exitAction = ExitAction.CLOSE_GUESS;
        createGuessPopup.setVisibility(View.VISIBLE);
        createGuessPanel.setVisibility(View.VISIBLE);
        ObjectAnimator toTransformation = ObjectAnimator.ofFloat(createGuessPanel,
                "translationY", 300f, 0f);
        ObjectAnimator popupTransformation = ObjectAnimator.ofFloat(createGuessPopup,
                "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(popupTransformation, toTransformation);
        animatorSet.start();
    }

    /**
     * First tap in NEW validates and, if valid, turns the button orange with the confirm label. A
     * second tap in CONFIRM places the bet.
     */
    private void onConfirmBetClick() {
        if (betState == ButtonState.NEW) {
            if (validateBet(true)) {
                betState = ButtonState.CONFIRM;
                confirmBetButton.setBackgroundResource(R.drawable.button_orange);
                confirmBetButton.setText(getString(R.string.confirm));
            }
        } else {
            placeBet();
        }
    }

    /**
     * Search needs no two-tap step. It validates without the amount and then queries.
     */
    private void onSearchBetClick() {
        if (validateBet(false)) {
            searchBets();
        }
    }

    private void onConfirmGuessClick() {
        if (guessState == ButtonState.NEW) {
            if (validateGuess()) {
                guessState = ButtonState.CONFIRM;
                confirmGuessButton.setBackgroundResource(R.drawable.button_orange);
                confirmGuessButton.setText(getString(R.string.confirm));
            }
        } else {
            submitGuess();
        }
    }

    /**
     * Called only after validateBet(true) passed and no edit has happened since, so the amount
     * field holds a number.
     */
    private void placeBet() {
        loaderLayout.setVisibility(View.VISIBLE);
        NetworkUtils.hideKeyboard(MatchDetailActivity.this);
        Bet bet = new Bet();
        bet.setMatch(match);
        final long betCoin = Long.parseLong(betCoinInput.getText().toString());
        // "[not]" fills every slot the user did not take. searchBets later finds open bets by
        // matching "[not]" in the side the searcher wants.
        long type = -1;
        String voorFor = "[not]";
        String voorType = "[not]";
        String homeUid = "[not]";
        String awayUid = "[not]";
        String homeName = "[not]";
        String awayName = "[not]";
        String fcmToken = prefs.getString(PrefKeys.fcmToken, "");
        // Type 1 is a normal bet, whose voor fields stay "[not]". Type 2 is a voor bet, which also
        // stores the voor side as "HOME" or "AWAY" and the line as "O25", "O50", "O75" or "O100".
        if (betType == BetType.NORMAL) {
            type = 1;
            voorFor = "[not]";
            voorType = "[not]";
        } else if (betType == BetType.VOOR) {
            type = 2;
            if (voorSide == Side.HOME) {
                voorFor = "HOME";
            } else if (voorSide == Side.AWAY) {
                voorFor = "AWAY";
            }

            if (voorLine == VoorLine.O25) {
                voorType = "O25";
            } else if (voorLine == VoorLine.O50) {
                voorType = "O50";
            } else if (voorLine == VoorLine.O75) {
                voorType = "O75";
            } else if (voorLine == VoorLine.O100) {
                voorType = "O100";
            }
        }
        bet.setHomeFcm("[not]");
        bet.setAwayFcm("[not]");

        // Only the chosen side gets the user's id, nickname and messaging token. For example,
        // choosing AWAY with VOOR, HOME and O50 stores type 2, voor_for HOME, voor_type O50,
        // home_UID "[not]", and away_UID set to the user's id.
        if (betSide == Side.HOME) {
            homeUid = auth.getUid();
            homeName = nickname;
            bet.setHomeFcm(fcmToken);
        } else if (betSide == Side.AWAY) {
            awayUid = auth.getUid();
            awayName = nickname;
            bet.setAwayFcm(fcmToken);
        }
        // New bets start with bet_ID 0, status 1 and winner "[not]".
        bet.setBet_ID(0);
        bet.setType(type);
        bet.setHome_UID(homeUid);
        bet.setAway_UID(awayUid);
        bet.setVoor_type(voorType);
        bet.setVoor_for(voorFor);
        bet.setBet_status(1);
        bet.setBet_coin(betCoin);
        bet.setHome_uname(homeName);
        bet.setAway_uname(awayName);
        bet.setBet_winner("[not]");
        // Participant list, starting with only the creator's id.
        List<String> peserta = new ArrayList<String>();
        peserta.add(auth.getUid());
        bet.setPeserta(peserta);

        firestore.collection("bets").add(bet).addOnSuccessListener(this, new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference result) {
                // The stake is deducted only after Firestore confirms the write, in the same way
                // as in submitGuess.
                coins -= betCoin;
                prefs.edit().putLong(PrefKeys.coinHave, coins).commit();
                coinsHaveText.setText(String.valueOf(coins));
                coinsLeftText.setText(String.valueOf(coins));
                MatchInvolvementStore.addInvolvedMatch(prefs, (int) match.getMatch_id());
                loaderLayout.setVisibility(View.GONE);
                Toast.makeText(MatchDetailActivity.this, getString(R.string.bet_placed_success), Toast.LENGTH_LONG).show();
                closeBetPanel();
                resetBetForm();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loaderLayout.setVisibility(View.GONE);
                // On failure the panel closes without a message and the balance is unchanged.
                closeBetPanel();
            }
        });
    }

    /**
     * Disables and greys the search button until the query returns, so repeated taps cannot start
     * parallel searches.
     */
    private void searchBets() {
        searchBetButton.setText(getString(R.string.wait));
        searchBetButton.setBackgroundResource(R.drawable.bg_grey);
        searchBetButton.setClickable(false);
        // look for open bets whose chosen side is still free
        Query query = firestore.collection("bets");
        // Firestore combines the chained equality filters with AND. For example, HOME plus NORMAL
        // yields home_UID == "[not]", type == 1 and match_ID equal to this match.
        if (betSide == Side.HOME) {
            query = query.whereEqualTo("home_UID", "[not]");
            myChoose = "HOME";
        } else if (betSide == Side.AWAY) {
            query = query.whereEqualTo("away_UID", "[not]");
            myChoose = "AWAY";
        }

        if (betType == BetType.NORMAL) {
            query = query.whereEqualTo("type", 1);
        } else if (betType == BetType.VOOR) {
            query = query.whereEqualTo("type", 2);
            if (voorSide == Side.HOME) {
                query = query.whereEqualTo("voor_for", "HOME");
            } else if (voorSide == Side.AWAY) {
                query = query.whereEqualTo("voor_for", "AWAY");
            }

            if (voorLine == VoorLine.O25) {
                query = query.whereEqualTo("voor_type", "O25");
            } else if (voorLine == VoorLine.O50) {
                query = query.whereEqualTo("voor_type", "O50");
            } else if (voorLine == VoorLine.O75) {
                query = query.whereEqualTo("voor_type", "O75");
            } else if (voorLine == VoorLine.O100) {
                query = query.whereEqualTo("voor_type", "O100");
            }
        }

        query = query.whereEqualTo("match_ID", match.getMatch_id());
        // At most 20 open bets are fetched.
        query = query.limit(20);
        query.get().addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {
                // Each result is copied into a JSON object holding both sides' ids, names and
                // tokens plus the stake. The document id is stored as bet_ID so the next screen
                // can refer to the bet.
                if (querySnapshot.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (DocumentSnapshot document : querySnapshot) {
                        Map<String, Object> data = document.getData();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("home_UID", data.get("home_UID"))
                                    .put("away_UID", data.get("away_UID"))
                                    .put("bet_coin", data.get("bet_coin"))
                                    .put("home_uname", data.get("home_uname"))
                                    .put("away_uname", data.get("away_uname"))
                                    .put("homeFcm", data.get("homeFcm"))
                                    .put("awayFcm", data.get("awayFcm"))
                                    .put("bet_ID", document.getId());
                            jsonArray.put(jsonObject);
                        } catch (Exception ex) {
                            // A document whose fields cannot be copied is left out, and the rest
                            // are still passed on.
                            continue;
                        }
                    }

                    // The balance, nickname, chosen side and match id travel with the results. The
                    // outcome returns in onActivityResult under searchRequestCode.
                    Intent intent = new Intent(MatchDetailActivity.this, SearchBetActivity.class);
                    intent.putExtra("coinHave", coins);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("data", jsonArray.toString());
                    intent.putExtra("myChoose", myChoose);
                    intent.putExtra("match_id", (int) match.getMatch_id());
                    startActivityForResult(intent, searchRequestCode);
                } else {
                    Toast.makeText(MatchDetailActivity.this, getString(R.string.no_result), Toast.LENGTH_LONG).show();
                }
                // The button is restored on every outcome, whether results were found, none were
                // found, or the query failed.
                searchBetButton.setText(getString(R.string.search_bet));
                searchBetButton.setBackgroundResource(R.drawable.button_green);
                searchBetButton.setClickable(true);
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                searchBetButton.setText(getString(R.string.search_bet));
                searchBetButton.setBackgroundResource(R.drawable.button_green);
                searchBetButton.setClickable(true);
            }
        });
    }

    /**
     * Handles only a successful return from the search screen. It subtracts coin_used (0 when
     * absent), stores and shows the new balance, and closes the bet panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == searchRequestCode) {
                coins -= data.getLongExtra("coin_used", 0);
                prefs.edit().putLong(PrefKeys.coinHave, coins).commit();
                coinsHaveText.setText(String.valueOf(coins));
                coinsLeftText.setText(String.valueOf(coins));
                closeBetPanel();
                Toast.makeText(this, getString(R.string.bet_placed_success), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An open panel is closed first. Only when exitAction is LEAVE does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (exitAction == ExitAction.LEAVE) {
            super.onBackPressed();
        } else if (exitAction == ExitAction.CLOSE_BET) {
            closeBetPanel();
        } else if (exitAction == ExitAction.CLOSE_GUESS) {
            closeGuessPanel();
        }
    }

    /**
     * The order matters: the layout must exist before setupAds and bindViews, and prefs, auth,
     * firestore and storage must be ready before startPolling binds the match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_detail_activity);
        getSupportActionBar().setTitle("Match Detail");

        prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        setupAds();

        Intent intent = getIntent();

        // "OFF" means the full match is parsed from the JSON in the "data" extra. Any other value
        // means only its id is read, and loadMatch fetches it later.
        if (intent.getStringExtra("dataType").equalsIgnoreCase("OFF")) {
            match = new Match().fromJSON(intent.getStringExtra("data"));
            dataSource = "OFF";
        } else {
            matchId = intent.getLongExtra("matchID", 0);
            dataSource = "ON";
        }

        // The stored balance takes precedence over the one passed in the intent, which is used
        // only when no balance is stored yet.
        coins = prefs.getLong(PrefKeys.coinHave, intent.getLongExtra("coinHave", 0));
        nickname = intent.getStringExtra("nickname");

        bindViews();
        startPolling();
    }

    /**
     * Stops a waiter that has not yet run or is still running, so it cannot finish the screen
     * later, and cancels any connection check in progress.
     */
    @Override
    protected void onDestroy() {
        if (pollTask != null) {
            if (pollTask.getStatus() == AsyncTask.Status.RUNNING || pollTask.getStatus() == AsyncTask.Status.PENDING) {
                pollTask.cancel(true);
            }
            pollTask = null;
        }
        NetworkUtils.cancelCheck();
        super.onDestroy();
    }


    /**
     * Used both for the side the bet backs and for the side a voor line applies to.
     */
    private enum Side {HOME, AWAY}

    /**
     * Voor lines. placeBet and searchBets write them out as "O25", "O50", "O75" and "O100".
     */
    private enum VoorLine {O25, O50, O75, O100}

    private enum BetType {NORMAL, VOOR}

    /**
     * State of the two-tap confirm buttons for bets and guesses.
     */
    private enum ButtonState {NEW, CONFIRM}

    private enum ExitAction {LEAVE, CLOSE_BET, CLOSE_GUESS}

}
