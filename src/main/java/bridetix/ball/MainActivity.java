/*
 * Runs the app's dashboard. Creation loads the signed-in user's document from Firestore once a
 * connectivity check passes, caches it in shared preferences, and updates the header. It then
 * loads today's matches and, after they arrive, the user's pending bets. A background task watches
 * the shared dataLoaded flag and shows the no-internet panel if nothing arrives in time. A reward
 * card offers a daily claim, gated by calendar day, and two rewarded videos, gated by cooldowns in
 * seconds. Both kinds of claim add a request document to Firestore, and an interstitial ad can
 * appear on resume depending on navigation flags and time away.
 */
package bridetix.ball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.adapter.BetAdapter;
import bridetix.ball.adapter.MatchAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.FirestoreQueries;
import bridetix.ball.listener.BetClickListener;
import bridetix.ball.listener.BetsListener;
import bridetix.ball.listener.BooleanListener;
import bridetix.ball.listener.MatchClickListener;
import bridetix.ball.listener.MatchesListener;
import bridetix.ball.model.Bet;
import bridetix.ball.model.Match;
import bridetix.ball.model.User;
import bridetix.ball.tools.DateUtils;
import bridetix.ball.tools.GlideApp;
import bridetix.ball.tools.NetworkUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Epoch seconds of the last onPause; onResume subtracts it from the current time to get how
     * long the screen was away.
     */
    private long pausedTime = 0;

    // XXX: Coins UI
    private TextView nicknameText, coinText,
            numWinText, numLoseText, numDrawText, numTotalText, redeemNotifText;
    private LinearLayout coinLayout;
    private CircleImageView profileImage;

    private ImageView homeButton, betButton, guessButton, matchesButton, settingButton, rewardImage;
    private TextView todayViewAllText, todayViewAllBetText;
    /**
     * Panel shown by the failed connectivity check or by waitTask after 15 seconds; its try-again
     * button recreates the activity, which reruns the whole load.
     */
    private View noInternetDialog;
    private Button tryAgainButton;

    // volatile: waitTask's background thread reads dataLoaded while the main thread sets it
    private volatile boolean dataLoaded = false,
            userLoaded = false,
            showAdAllowed = true,
            exitPending = false, rewardEarned = false, interstitialLoaded = false;
    /**
     * Holds the cached user JSON, coin count, ad and reward config, and reward timestamps. The
     * rewarded-ad load callback reassigns it to the same preferences file.
     */
    private SharedPreferences prefs;

    // XXX: Firebase
    private FirebaseAuth auth;
    private FirebaseDatabase database;
    private FirebaseFirestore firestore;
    private FirebaseStorage storage;
    private FirebaseAnalytics analytics;

    // XXX: Today matches
    private RecyclerView todayRecycler;
    private GridLayoutManager todayLayoutManager;
    private MatchAdapter todayAdapter;
    private ArrayList<Match> todayMatches;
    private TextView noMatchText;

    private RecyclerView betRecycler;
    private GridLayoutManager betLayoutManager;
    private BetAdapter betAdapter;
    private ArrayList<Bet> bets;
    private TextView noBetText;

    /**
     * The current watchdog task; checkNetworkAndLoad replaces it on each call and onBackPressed
     * cancels it on exit.
     */
    private AsyncTask<Void, Void, Void> waitTask;

    // XXX: Rewards
    private CardView rewardCard;
    private Button dailyButton, video1Button, video2Button, rewardOkButton;
    private TextView rewardCoinText;
    /**
     * Cooldowns in seconds, read from preferences, with defaults of 86400 for daily and 10800
     * (three hours) for each video.
     */
    long dailyCooldown, video1Cooldown, video2Cooldown;
    /**
     * The daily value is a yyyyMMdd date parsed as a number, while the two video values are epoch
     * seconds, so they must not be compared with each other.
     */
    private long lastDailyTime, lastVideo1Time, lastVideo2Time;
    private InterstitialAd interstitialAd;
    private RewardedVideoAdListener rewardListener;
    private RewardedVideoAd rewardedAd;
    private LinearLayout rewardLoadingLayout;
    private ProgressBar loadingBar;

    private LinearLayout dashboardAdLayout, kotakAdLayout;
    private AdView bannerAdView;
    private User user;
    /**
     * Built once in initUserListener and reused by every loadUserData call, so it must exist
     * before the first load starts.
     */
    private OnCompleteListener<DocumentSnapshot> userListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUserUi();
    }

    @Override
    public void onBackPressed() {
        if (exitPending) {
            // cancel(true) interrupts the sleeping watchdog thread, and its loop ends on the next
            // isCancelled check instead of running until data arrives.
            if (waitTask != null && (waitTask.getStatus() == AsyncTask.Status.RUNNING
                    || waitTask.getStatus() == AsyncTask.Status.PENDING)) {
                waitTask.cancel(true);
            }
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.press_once_to_exit), Toast.LENGTH_SHORT).show();
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);


        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        analytics = FirebaseAnalytics.getInstance(MainActivity.this);
        database = FirebaseDatabase.getInstance();
        // The banner choice comes from a value cached on an earlier run and refreshed from
        // app_config in userListener, so a change applies on the next creation. SMALL, the
        // default, gives a smart banner, and any other value gives a medium rectangle in the other
        // container.
        String adsDashboardSettings = prefs.getString(PrefKeys.confAdsDashboard, "SMALL");
        if (adsDashboardSettings.equalsIgnoreCase("SMALL")) {
            setupDashboardAd();
        } else {
            setupKotakAd();
        }
        bindViews();
        initUserListener();
        checkNetworkAndLoad();
        // "-" marks that no user has been cached. A JSON parse failure is ignored and leaves user
        // unset until Firestore answers.
        if (!prefs.getString("userdata", "-").equalsIgnoreCase("-")) {
            try {
                user = new User().fromJSON(prefs.getString("userdata", "-"));
            } catch (Exception ignored) {
            }
        }

        // With no signed-in user, the pending connectivity check is cancelled and login opens.
        // finish() does not leave onCreate, so the reward and interstitial setup below still run.
        if (auth.getCurrentUser() == null) {
            NetworkUtils.cancelCheck();
            Toast.makeText(this, getString(R.string.youvebeenlogout), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        setupRewards();
        setupInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored in whole seconds to match the interval preference compared in onResume.
        pausedTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload the user once loaded before; close when that is not possible
        if (userLoaded) {
            boolean reloaded = false;
            // getCurrentUser() being null, or anything thrown while starting the fetch, leaves
            // reloaded false and closes the screen.
            if (auth.getCurrentUser() != null) {
                try {
                    loadUserData();
                    reloaded = true;
                } catch (Exception ignored) {
                }
            }
            if (!reloaded) {
                finish();
            }
        }
        // An interstitial shows only if one has loaded, showAdAllowed was cleared by openActivity,
        // and the time away exceeds adsInterInterval seconds (default 30). For example, pausing at
        // 1000 and resuming at 1045 gives 45, which is more than 30, so the ad shows. Closing the
        // ad sets showAdAllowed again, so the next resume is quiet until another openActivity.
        if (interstitialLoaded) {
            if (!showAdAllowed) {
                long elapsed = System.currentTimeMillis() / 1000 - pausedTime;
                if (elapsed > prefs.getLong(PrefKeys.adsInterInterval, 30)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        }
    }

    /**
     * Adds a smart-size banner to the dashboard container and requests an ad. Only one of the two
     * banner setups runs per creation, and each assigns bannerAdView.
     */
    private void setupDashboardAd() {
        dashboardAdLayout = findViewById(R.id.layoutAdsDashboard);
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(getString(R.string.admob_banner1));
        dashboardAdLayout.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Adds a medium-rectangle banner to the alternative container; it is used whenever the cached
     * dashboard ad setting is not SMALL.
     */
    private void setupKotakAd() {
        kotakAdLayout = findViewById(R.id.layoutAdsKotakDashboard);
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerAdView.setAdUnitId(getString(R.string.admob_banner2));
        kotakAdLayout.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Looks up the header, stats and navigation views and wires their clicks. The nickname, the
     * profile image and the settings button all open the settings screen.
     */
    private void bindViews() {
        nicknameText = findViewById(R.id.tvNickname);
        coinText = findViewById(R.id.tvCoin);
        coinLayout = findViewById(R.id.layoutCoin);
        profileImage = findViewById(R.id.ivProfile);
        redeemNotifText = findViewById(R.id.tvCoinRedeemNotif);
        noInternetDialog = findViewById(R.id.dialog_nointernet);
        tryAgainButton = findViewById(R.id.btnTryAgain);
        numWinText = findViewById(R.id.tvNumWin);
        numLoseText = findViewById(R.id.tvNumLose);
        numDrawText = findViewById(R.id.tvNumDraw);
        numTotalText = findViewById(R.id.tvNumTotal);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recreate() tears down and rebuilds the activity, so onCreate runs again,
                // including a fresh connectivity check and watchdog.
                recreate();
            }
        });
        homeButton = findViewById(R.id.btnBottomHome);
        betButton = findViewById(R.id.btnBottomBet);
        guessButton = findViewById(R.id.btnBottomGuess);
        matchesButton = findViewById(R.id.btnBottomMatches);
        settingButton = findViewById(R.id.btnBottomSetting);
        todayViewAllText = findViewById(R.id.todayViewAll);
        todayViewAllBetText = findViewById(R.id.todayViewAllBet);

        todayViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MatchActivity.class);
            }
        });

        todayViewAllBetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(BetActivity.class);
            }
        });

        betButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(BetActivity.class);
            }
        });

        guessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(GuessActivity.class);
            }
        });

        matchesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MatchActivity.class);
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SettingActivity.class);
            }
        });

        nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SettingActivity.class);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SettingActivity.class);
            }
        });

        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu();
            }
        });
    }

    /**
     * Clearing showAdAllowed marks the navigation, which makes the next onResume eligible to show
     * an interstitial.
     */
    private void openActivity(Class activityClass) {
        showAdAllowed = false;
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Anchored to the coin area. Its items start activities directly, without going through
     * openActivity, so they do not clear showAdAllowed.
     */
    private void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(this, coinLayout);

        popupMenu.getMenuInflater().inflate(R.menu.dashboard_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_redeem) {
                    startActivity(new Intent(MainActivity.this, RedeemActivity.class));
                    return true;
                } else if (item.getItemId() == R.id.menu_coin_history) {
                    startActivity(new Intent(MainActivity.this, CoinHistoryActivity.class));
                    return true;
                }
                // Returning false leaves other menu items unhandled.
                return false;
            }
        });

        popupMenu.show();
    }

    private void initUserListener() {
        // On a successful fetch of an existing document, this caches the user and refreshes the
        // UI. It then starts the matches-then-bets chain. A missing document does nothing, and a
        // failed task shows a toast.
        userListener = new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    // update UI
                    if (task.getResult().exists()) {
                        user = task.getResult().toObject(User.class);
                        // commit() writes synchronously, so the cached coins and JSON are on disk
                        // before the UI update and the next read on creation.
                        prefs.edit().putLong(PrefKeys.coinHave, user.getCoin_have()).commit();
                        prefs.edit().putString("userdata", user.toJSON()).commit();
                        database.getReference("app_config").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Realtime Database returns booleans as Boolean and whole numbers
                                // as Long, so these casts need each key to exist with that type; a
                                // missing key gives null and a failed unboxing.
                                boolean redeemAvailable = (boolean) dataSnapshot.child("redeem_available").getValue();
                                boolean redeemNotifAvailable = (boolean) dataSnapshot.child("redeem_available_notif").getValue();
                                long min = (long) dataSnapshot.child("redeem_notif_min").getValue();

                                String adsDashboard = (String) dataSnapshot.child("pref_ads_dashboard").getValue();
                                // apply() saves the banner choice asynchronously; it is read only
                                // on the next onCreate.
                                prefs.edit().putString(PrefKeys.confAdsDashboard, adsDashboard).apply();
                                // Example: with a minimum of 5000 and 5200 coins, the redeem
                                // notice becomes visible. Nothing here hides it again.
                                if (redeemNotifAvailable && user.getCoin_have() >= min) {
                                    redeemNotifText.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                        updateUserUi();
                        // Each successful fetch rebuilds the match and bet lists from new, empty
                        // collections, so reloads on resume do not append duplicates.
                        setupTodayMatches();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Fetches users/<uid> once. Both listeners are bound to the activity and are dropped when it
     * stops. A failed fetch still reaches userListener as an unsuccessful task, which shows the
     * toast. A null current user throws here, which onResume catches.
     */
    private void loadUserData() {

        firestore.document("users/" + auth.getCurrentUser().getUid()).get().addOnCompleteListener(
                this, userListener
        ).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Shows today's matches in a two-column grid. Both outcomes set dataLoaded, ending the
     * watchdog loop, and then call setupTodayBets, so bets are always requested after the match
     * query answers.
     */
    private void setupTodayMatches() {

        todayRecycler = findViewById(R.id.recyToday);
        noMatchText = findViewById(R.id.tvNoMatch);
        todayLayoutManager = new GridLayoutManager(this, 2);
        todayMatches = new ArrayList<>();
        todayRecycler.setLayoutManager(todayLayoutManager);
        todayAdapter = new MatchAdapter(
                todayMatches, this, storage, auth.getUid()
        );
        MatchClickListener matchClickListener = new MatchClickListener() {
            @Override
            public void onMatchClick(View view, Match match) {

                // Match taps send the full match as JSON with dataType OFF, while bet taps send
                // only the match ID with ON.
                Intent intent = new Intent(MainActivity.this, MatchDetailActivity.class);
                intent.putExtra("dataType", "OFF");
                intent.putExtra("data", match.toJSON());
                intent.putExtra("coinHave", user.getCoin_have());
                // A nickname equal to [not_set] is replaced by the part of the email before the at
                // sign.
                String nickname = user.getNickname().equalsIgnoreCase("[not_set]") ? user.getEmail().split("@")[0] : user.getNickname();
                intent.putExtra("nickname", nickname);
                startActivity(intent);
            }
        };
        todayAdapter.setListener(matchClickListener);
        MatchesListener matchesListener = new MatchesListener() {
            @Override
            public void onNoResult() {
                todayRecycler.setVisibility(View.GONE);
                noMatchText.setVisibility(View.VISIBLE);
                dataLoaded = true;
                setupTodayBets();
            }

            @Override
            public void onLoaded(ArrayList<Match> matches) {
                System.out.println("RSEULT SIZE : " + matches.size());
                // The adapter is attached only once results exist; the empty case hides the grid
                // and shows the no-match text instead.
                todayRecycler.setAdapter(todayAdapter);
                todayRecycler.setVisibility(View.VISIBLE);
                noMatchText.setVisibility(View.GONE);
                todayMatches.addAll(matches);
                todayAdapter.notifyDataSetChanged();
                dataLoaded = true;
                setupTodayBets();
            }
        };
        FirestoreQueries.loadTodayMatches(this, firestore, matchesListener, 6);
    }

    /**
     * Shows the user's pending bets, queried by uid, in a two-column grid using the my-bet item
     * layout. It sets dataLoaded on both outcomes, as the match loader does.
     */
    private void setupTodayBets() {

        betRecycler = findViewById(R.id.recyBet);
        noBetText = findViewById(R.id.tvNoBet);
        betLayoutManager = new GridLayoutManager(this, 2);
        bets = new ArrayList<>();
        betRecycler.setLayoutManager(betLayoutManager);
        betAdapter = new BetAdapter(
                bets, this, storage, R.layout.item_my_bet
        );
        BetClickListener betClickListener = new BetClickListener() {
            @Override
            public void onBetClick(View view, Bet bet) {
                Intent intent = new Intent(MainActivity.this, MatchDetailActivity.class);
                intent.putExtra("dataType", "ON");
                intent.putExtra("matchID", bet.getMatch_ID());
                intent.putExtra("coinHave", user.getCoin_have());
                String nickname = user.getNickname().equalsIgnoreCase("[not_set]") ? user.getEmail().split("@")[0] : user.getNickname();
                intent.putExtra("nickname", nickname);
                startActivity(intent);
            }
        };
        betAdapter.setListener(betClickListener);
        BetsListener betsListener = new BetsListener() {
            @Override
            public void onNoResult() {
                betRecycler.setVisibility(View.GONE);
                noBetText.setVisibility(View.VISIBLE);
                dataLoaded = true;
            }

            @Override
            public void onLoaded(ArrayList<Bet> result) {
                betRecycler.setAdapter(betAdapter);
                betRecycler.setVisibility(View.VISIBLE);
                noBetText.setVisibility(View.GONE);
                bets.addAll(result);
                betAdapter.notifyDataSetChanged();
                dataLoaded = true;
            }
        };
        FirestoreQueries.loadPendingBets(this, firestore, betsListener, auth.getUid(), 6);
    }

    /**
     * Fills the header and the win, lose, draw and total counts from the in-memory user. It then
     * fetches the profile thumbnail from Storage by a path built from the uid. If the download URL
     * cannot be fetched, the current image stays. Setting userLoaded makes later resumes refetch
     * the user.
     */
    private void updateUserUi() {
        // XXX: Update User UI

        long prefCoin = prefs.getLong(PrefKeys.coinHave, user.getCoin_have());
        coinText.setText(String.valueOf(user.getCoin_have()));
        nicknameText.setText(
                user.getNickname().equalsIgnoreCase("[not_set]") ?
                        user.getEmail().split("@")[0] :
                        user.getNickname()
        );
        numTotalText.setText(String.valueOf(user.getNum_bet()));
        numWinText.setText(
                String.valueOf(
                        user.getNum_win()
                )
        );
        numLoseText.setText(
                String.valueOf(user.getNum_lose())
        );
        numDrawText.setText(
                String.valueOf(user.getNum_draw())
        );
        storage.getReference(
                "users/thumb@92_" + auth.getUid() + ".jpg"
        ).getDownloadUrl().addOnSuccessListener(this, new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                GlideApp.with(MainActivity.this).load(

                        uri.toString()

                ).placeholder(R.drawable.defpro_m).into(profileImage);
            }
        });
        userLoaded = true;

    }

    /**
     * Starts one connectivity check. With internet, it fetches the user and starts the watchdog;
     * without, it shows the no-internet panel at once. cancelCheck before and after keeps a single
     * check pending.
     */
    private void checkNetworkAndLoad() {

        if (waitTask != null && waitTask.getStatus() == AsyncTask.Status.RUNNING) {
            waitTask.cancel(true);
        }
        // Shows the no-internet dialog when nothing has loaded after 15 seconds
        waitTask = new AsyncTask<Void, Void, Void>() {

            // Counts completed one-second sleeps; an interrupted sleep does not add to it.
            int seconds = 0;

            @Override
            protected Void doInBackground(Void... voids) {

                // dataLoaded is set only by the match and bet listeners, so the panel also appears
                // when the user document is missing or the queries stay silent past 15 seconds.
                while (!dataLoaded && !isCancelled()) {
                    try {
                        Thread.sleep(1000);
                        seconds++;
                    } catch (InterruptedException ex) {
                    }
                    // Compares for equality, so the panel is published once, at 15 seconds, while
                    // the loop keeps waiting until data arrives or the task is cancelled.
                    if (seconds == 15) {
                        publishProgress();
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Void... voids) {
                super.onProgressUpdate(voids);
                // onProgressUpdate runs on the main thread, so the view can be changed here but
                // not in doInBackground.
                noInternetDialog.setVisibility(View.VISIBLE);
            }
        };
        NetworkUtils.cancelCheck();
        NetworkUtils.checkConnection(new BooleanListener() {
            @Override
            public void onResult(boolean hasInternet) {
                if (hasInternet) {
                    loadUserData();
                    // An AsyncTask can be executed only once, which is why each call to this
                    // method builds a new task before checking.
                    waitTask.execute();
                } else {
                    noInternetDialog.setVisibility(View.VISIBLE);
                }
                NetworkUtils.cancelCheck();
            }
        });
    }

    /**
     * Returns a value from start to end, both inclusive. Example: 100 and 300 give a range of 201,
     * and nextDouble in [0, 1) times 201 truncates to 0 through 200, giving 100 through 300.
     */
    private int randomInRange(int start, int end, Random random) {
        if (start > end) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        //get the range, casting to long to avoid overflow problems
        long range = (long) end - (long) start + 1;
        // compute a fraction of the range, 0 <= frac < range
        long fraction = (long) (range * random.nextDouble());
        return (int) (fraction + start);
    }

    /**
     * Reads the cooldowns, puts the result panel in its loading state, and decides which reward
     * buttons to show. The daily button depends on the date alone. The video buttons wait until an
     * ad has loaded and their cooldown has passed.
     */
    private void setupRewards() {

        dailyCooldown = prefs.getLong(PrefKeys.rewDailyInterval, 86400);
        video1Cooldown = prefs.getLong(PrefKeys.rewV1Interval, 10800);
        video2Cooldown = prefs.getLong(PrefKeys.rewV2Interval, 10800);

        rewardCard = findViewById(R.id.layoutReward);
        dailyButton = findViewById(R.id.btnDaily);
        video1Button = findViewById(R.id.btnVid1);
        video2Button = findViewById(R.id.btnVid2);

        rewardLoadingLayout = findViewById(R.id.layoutLoadingReward);
        rewardCoinText = findViewById(R.id.tvRewardCoin);
        rewardOkButton = findViewById(R.id.btnRewardOk);
        rewardImage = findViewById(R.id.ivReward);
        loadingBar = findViewById(R.id.pbLoading);
        loadingBar.setVisibility(View.VISIBLE);
        rewardImage.setVisibility(View.GONE);
        rewardOkButton.setVisibility(View.GONE);
        rewardCoinText.setVisibility(View.GONE);

        long durNow = System.currentTimeMillis() / 1000;
        // Year, month and day digits form a number that grows day by day. A stored day lower than
        // today's means today's reward is unclaimed, and the default 0 means it has never been
        // claimed.
        long currentDate = Long.parseLong(DateUtils.formatTimestamp(durNow, "yyyyMMdd"));
        lastDailyTime = prefs.getLong(PrefKeys.rewLastDaily, 0);
        lastVideo1Time = prefs.getLong(PrefKeys.rewLastV1, 0);
        lastVideo2Time = prefs.getLong(PrefKeys.rewLastV2, 0);
        if (lastDailyTime < currentDate) {
            dailyButton.setVisibility(View.VISIBLE);
            rewardCard.setVisibility(View.VISIBLE);
        }
        // Video buttons are shown only from the load callback, so they never appear while no
        // rewarded ad is ready.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(MainActivity.this);
        rewardListener = new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only flags the reward; the claim waits until the ad closes, so the result panel
                // appears over the dashboard rather than under the video.
                rewardEarned = true;

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // Reset on each load so a reward from the previous video cannot trigger a claim
                // for the next one.
                rewardEarned = false;
                prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);
                lastVideo1Time = prefs.getLong(PrefKeys.rewLastV1, 0);
                lastVideo2Time = prefs.getLong(PrefKeys.rewLastV2, 0);
                long nowVideo = System.currentTimeMillis() / 1000;
                // Example: a last watch at time t, the 10800-second cooldown, and now at t + 11000
                // gives 11000 > 10800, so the button shows.
                if (((nowVideo - lastVideo1Time) > video1Cooldown)) {
                    video1Button.setVisibility(View.VISIBLE);
                    rewardCard.setVisibility(View.VISIBLE);
                }
                if (((nowVideo - lastVideo2Time) > video2Cooldown)) {
                    video2Button.setVisibility(View.VISIBLE);
                    rewardCard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing without earning the reward claims nothing; the button's timestamp was
                // already saved on click.
                if (rewardEarned) {
                    claimReward(true);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        };
        rewardedAd.setRewardedVideoAdListener(rewardListener);
        rewardedAd.loadAd(getString(R.string.admob_coin10), new AdRequest.Builder().build());
        // Returns the result panel to its initial hidden state, with the spinner reset for the
        // next claim.
        rewardOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardLoadingLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                rewardImage.setVisibility(View.GONE);
                rewardOkButton.setVisibility(View.GONE);
                rewardCoinText.setVisibility(View.GONE);
            }
        });
        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date is saved before claiming, so the button stays hidden on later
                // creations; claimReward resets it to 0 if the request fails.
                prefs.edit().putLong(PrefKeys.rewLastDaily, Long.parseLong(
                        DateUtils.formatTimestamp(System.currentTimeMillis() / 1000, "yyyyMMdd")
                )).commit();
                v.setVisibility(View.GONE);
                claimReward(false);
            }
        });
        video1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cooldown starts at the click even if no ad is ready. Both video buttons hide
                // because they share one rewarded ad instance.
                prefs.edit().putLong(PrefKeys.rewLastV1, System.currentTimeMillis() / 1000).commit();
                v.setVisibility(View.GONE);
                video2Button.setVisibility(View.GONE);
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                    // Setting showAdAllowed keeps onResume from following the rewarded video with
                    // an interstitial.
                    showAdAllowed = true;
                }
            }
        });
        video2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putLong(PrefKeys.rewLastV2, System.currentTimeMillis() / 1000).commit();
                v.setVisibility(View.GONE);
                video1Button.setVisibility(View.GONE);
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                    showAdAllowed = true;
                }
            }
        });

    }

    /**
     * Shows the loading panel and sends a claim request document with the uid, the amount and a
     * salted hash to the configured collection. Coins are not added locally; the header shows the
     * new balance after the next user fetch. On success it shows the prize and loads the next
     * rewarded ad.
     */
    private void claimReward(boolean video) {
        rewardLoadingLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        rewardImage.setVisibility(View.GONE);
        rewardOkButton.setVisibility(View.GONE);
        rewardCoinText.setVisibility(View.GONE);
        // Daily prizes fall between the rewMin and rewMax preferences, inclusive, with defaults of
        // 100 to 300. Video prizes are fixed at 200, replacing the random draw.
        int randomReward = randomInRange(prefs.getInt(PrefKeys.rewMin, 100),
                prefs.getInt(PrefKeys.rewMax, 300), new Random());
        if (video) {
            randomReward = 200;
        }
        // Copied to a final local so the success callback can show the same amount that was sent.
        final int prize = randomReward;
        Map<String, Object> request = new HashMap<>();
        request.put("UID", auth.getCurrentUser().getUid());
        request.put("coin", randomReward);
        request.put("hash", NetworkUtils.hashWithSalt(prize, auth.getCurrentUser().getUid()));
        firestore.collection(PrefKeys.claimRewardSuffix).add(request)
                .addOnSuccessListener(this, new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        loadingBar.setVisibility(View.GONE);
                        rewardImage.setVisibility(View.VISIBLE);
                        rewardOkButton.setVisibility(View.VISIBLE);
                        rewardCoinText.setVisibility(View.VISIBLE);
                        rewardCoinText.setText("You Win " + prize + " Coins!");
                        rewardedAd.loadAd(getString(R.string.admob_coin10),
                                new AdRequest.Builder().build());
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                rewardLoadingLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
                // Only the daily claim is restored; a failed video claim keeps its cooldown.
                if (!video) { // the daily reward was not claimed: offer it again
                    prefs.edit().putLong(PrefKeys.rewLastDaily, 0).commit();
                    dailyButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the interstitial and requests the first ad. interstitialLoaded is never reset, and
     * after each close a new ad is requested and showAdAllowed is set, so only a later
     * openActivity makes one eligible again.
     */
    private void setupInterstitial() {
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter1));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                showAdAllowed = true;
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
