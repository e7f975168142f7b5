/*
 * Shows football matches in two modes: today's matches when the screen opens, and one league's
 * matches once its button is tapped. onCreate binds the views, starts the banner ad and reads the
 * stored user, then starts the league query and today's query side by side. Each match query
 * replies through a listener that groups matches into a map keyed by day and passes it to
 * showMatches. showMatches rebuilds mainLayout with a date header per group and one row per match.
 * selectedLiga is the shared state that decides which reply may still draw: the latest league tap
 * wins, and a late today reply is dropped once any league is picked.
 */
package bridetix.ball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.FirestoreQueries;
import bridetix.ball.listener.LigasListener;
import bridetix.ball.listener.MatchesListener;
import bridetix.ball.model.Liga;
import bridetix.ball.model.Match;
import bridetix.ball.model.User;
import bridetix.ball.tools.DateUtils;
import bridetix.ball.tools.GlideApp;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MatchActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private FirebaseAuth auth;
    private FirebaseFirestore db;
    private FirebaseStorage storage;
    /**
     * Supplies the coin balance and nickname that a match row passes to the details screen.
     */
    private User user;

    private AdView adView;
    private LinearLayout adContainer;

    private LinearLayout ligaContainer;
    private LinearLayout mainLayout;

    /**
     * Holds the last league list from loadLigas; each reply replaces it rather than merging into
     * it.
     */
    private ArrayList<Liga> ligas;
    /**
     * Holds every league button built by the current load, so a tap can reset them all to green
     * before marking itself orange.
     */
    private List<LinearLayout> ligaButtons;
    private ProgressBar ligaProgress;
    // The league last picked, null while today's matches are shown; a reply for another is dropped.
    private Long selectedLiga;

    /**
     * A single spinner view, inflated once and reused by both loaders; it must be detached before
     * it is added again, because a view can have only one parent.
     */
    private View loadingView;

    /**
     * Shows the spinner and asks FirestoreQueries for this league's matches, then groups the reply
     * by day. selectedLiga is set first, so a slower reply for an earlier tap fails the check in
     * onLoaded and draws nothing.
     */
    private void loadMatches(long liga_id) {

        selectedLiga = liga_id;
        // Clearing first also detaches loadingView if an earlier load left it attached, so the
        // addView below cannot fail on a view that already has a parent.
        mainLayout.removeAllViews();
        mainLayout.addView(loadingView);

        MatchesListener listener = new MatchesListener() {
            @Override
            public void onLoaded(ArrayList<Match> result) {
                // The Long is unboxed and compared by value. Example: tap league 5, then league 7;
                // a late reply for 5 sees selectedLiga 7 and returns.
                if (selectedLiga != liga_id) return;
                HashMap<Long, ArrayList<Match>> matches = new HashMap<>();
                for (Match m : result) {

                    // Formats the timestamp to its yyyy/MM/dd date and parses it back. Matches
                    // whose timestamps give the same date string therefore share a key, and each
                    // key collects one day's matches.
                    Long key = DateUtils.parseDateToSeconds(DateUtils.formatTimestamp(m.getTimestamp(), "yyyy/MM/dd"), 1L);
                    if (matches.containsKey(key))
                        matches.get(key).add(m);
                    else {
                        ArrayList<Match> today = new ArrayList<>();
                        today.add(m);
                        matches.put(key, today);
                    }
                }

                // Passing false makes each header show its group's date instead of the today
                // label.
                showMatches(matches, false);

            }

            @Override
            public void onNoResult() {
                // An empty reply only removes the spinner and leaves mainLayout blank.
                mainLayout.removeView(loadingView);
            }
        };

        FirestoreQueries.loadMatchesByLiga(this, db, listener, liga_id, 30);
    }

    /**
     * Replaces everything in mainLayout with one header per key, in ascending key order, each
     * followed by that key's rows in list order. For keys {day 12, day 10}, the day 10 group is
     * drawn first. With isToday set, every header reads the today string.
     */
    private void showMatches(HashMap<Long, ArrayList<Match>> matches, boolean isToday) {

        mainLayout.removeAllViews();

        // Copies the keys into a list so they can be sorted, because a HashMap iterates in no
        // fixed order.
        Object[] keys = matches.keySet().toArray();
        ArrayList<Long> datas = new ArrayList<>();
        for (Object o : keys)
            datas.add((long) o);
        Collections.sort(datas);

        for (Long date : datas) {

            View vtitle = getLayoutInflater().inflate(R.layout.item_date_group, null);
            TextView tvDate = vtitle.findViewById(R.id.tvDateDroup);

            mainLayout.addView(vtitle);

            for (Match match : matches.get(date)) {

                // The header text is set once per match, so the last match of the group decides
                // what the header shows.
                tvDate.setText(isToday ? getString(R.string.today_match) : DateUtils.formatTimestamp(match.getTimestamp(), "E, dd MMM yyyy"));

                View v = getLayoutInflater().inflate(R.layout.item_match_entry, null);
                TextView tvTeamHome = v.findViewById(R.id.tvTeam_home);
                TextView tvTeamAway = v.findViewById(R.id.tvTeam_away);
                TextView tvTime = v.findViewById(R.id.tvTime);
                ImageView ivHome = v.findViewById(R.id.ivHome);
                ImageView ivAway = v.findViewById(R.id.ivAway);

                tvTeamHome.setText(match.getHome_team_name());
                tvTeamAway.setText(match.getAway_team_name());
                tvTime.setText(DateUtils.formatTimestamp(match.getTimestamp(), "HH:mm"));

                // Team logos load from Cloud Storage by team id. The placeholder stays while Glide
                // loads and remains if the image cannot be loaded.
                StorageReference storageRef = storage.getReference("teams/thumb@92_" + match.getHome_team_id() + ".png");
                GlideApp.with(this).load(storageRef).placeholder(R.drawable.default_team).into(ivHome);

                StorageReference storageRef2 = storage.getReference("teams/thumb@92_" + match.getAway_team_id() + ".png");
                GlideApp.with(this).load(storageRef2).placeholder(R.drawable.default_team).into(ivAway);


                // Each row captures its own match, so a click opens details for that match only.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (user == null) return;
                        Intent i = new Intent(MatchActivity.this, MatchDetailActivity.class);
                        // The details screen receives the match serialized by toJSON, plus the
                        // user's coin balance.
                        i.putExtra("dataType", "OFF");
                        i.putExtra("data", match.toJSON());
                        i.putExtra("coinHave", user.getCoin_have());
                        // "[not_set]" marks a user without a nickname; the part of the email
                        // before "@" is sent instead. user is only assigned in onCreate when
                        // "userdata" is stored; without it the row opens nothing.
                        i.putExtra("nickname", user.getNickname().equalsIgnoreCase("[not_set]") ? user.getEmail().split("@")[0] : user.getNickname());
                        startActivity(i);
                    }
                });

                mainLayout.addView(v);
            }
        }
    }

    /**
     * Builds the banner in code, using the ad unit id from resources, and attaches it to its
     * container before requesting an ad.
     */
    private void setupAds() {

        adContainer = findViewById(R.id.layoutAdsMatch);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner1));

        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Must run before either loader, since both use mainLayout and loadingView and loadLigas also
     * uses ligaProgress.
     */
    private void bindViews() {
        ligaContainer = findViewById(R.id.ligaContainer);
        mainLayout = findViewById(R.id.layoutMain);
        ligaProgress = findViewById(R.id.pbLiga);
        loadingView = getLayoutInflater().inflate(R.layout.pb, null);
    }

    /**
     * Shows the league progress bar, then fills ligaContainer with one button per league once the
     * query answers.
     */
    private void loadLigas() {

        ligaProgress.setVisibility(View.VISIBLE);
        // Reset before the query, so the click handlers only see buttons from this load.
        ligaButtons = new ArrayList<>();

        LigasListener listener = new LigasListener() {
            @Override
            public void onLoaded(ArrayList<Liga> result) {

                ligas = result;
                // loadLigas reports an empty list through onNoResult, which hides ligaProgress too.
                if (ligas.size() > 0) {

                    ligaProgress.setVisibility(View.GONE);

                    for (Liga liga : ligas) {

                        View v = getLayoutInflater().inflate(R.layout.item_liga_entry, null);
                        final LinearLayout btn = v.findViewById(R.id.btnLiga);
                        final TextView tvLigaName = v.findViewById(R.id.tvLigaName);
                        final ImageView iv = v.findViewById(R.id.ivLiga);

                        tvLigaName.setText(liga.getName());

                        StorageReference storageRef = storage.getReference("ligas/thumb@92_" + liga.getLiga_id() + ".png");
                        GlideApp.with(MatchActivity.this).load(storageRef).placeholder(R.drawable.default_team).into(iv);

                        ligaButtons.add(btn);

                        // Each handler captures the liga of its own loop pass, so the tapped
                        // button loads that league.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Clears every highlight and then marks the tapped button, so
                                // exactly one league shows as selected.
                                for (LinearLayout b : ligaButtons)
                                    b.setBackgroundResource(R.drawable.button_green);

                                view.setBackgroundResource(R.drawable.button_orange);

                                loadMatches(liga.getLiga_id());
                            }
                        });

                        ligaContainer.addView(v);
                    }
                }
            }

            @Override
            public void onNoResult() {
                ligaProgress.setVisibility(View.GONE);
            }
        };

        FirestoreQueries.loadLigas(this, db, listener);
    }

    private void loadTodayMatches() {

        // Called once from onCreate, while mainLayout is still empty, so adding the spinner here
        // needs no clearing first.
        mainLayout.addView(loadingView);

        MatchesListener listener = new MatchesListener() {
            @Override
            public void onLoaded(ArrayList<Match> result) {

                // If a league was tapped before this reply arrived, that league's list stays on
                // screen and this reply is dropped.
                if (selectedLiga != null) return;
                System.out.println("RSEULT SIZE : " + result.size());

                HashMap<Long, ArrayList<Match>> matches = new HashMap<>();
                for (Match match : result) {

                    // Every match goes under the single key 0L, so showMatches draws one group
                    // with the today header.
                    if (matches.containsKey(0L))
                        matches.get(0L).add(match);
                    else {
                        ArrayList<Match> today = new ArrayList<>();
                        today.add(match);
                        matches.put(0L, today);
                    }
                }

                showMatches(matches, true);
            }

            @Override
            public void onNoResult() {

                mainLayout.removeView(loadingView);
            }
        };

        FirestoreQueries.loadTodayMatches(this, db, listener, 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);

        getSupportActionBar().setTitle("Matches");

        prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();

        setupAds();

        // "-" is the default returned when no user JSON is stored; only in that case does user
        // stay null.
        if (!prefs.getString("userdata", "-").equalsIgnoreCase("-"))
            user = new User().fromJSON(prefs.getString("userdata", "-"));

        bindViews();
        // The two loads run at the same time, and their listeners may answer in either order.
        loadLigas();
        loadTodayMatches();
    }
}
