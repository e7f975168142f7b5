/*
 * Shows the signed-in user's challenges (bets) in a list with a banner ad above it, and opens
 * match details for a tapped row. onCreate reads the cached user from shared preferences, builds
 * the ad, looks up the views and then starts the load. loadBets needs the views that setupViews
 * finds, so it must run after it. The bets list is shared with BetResultAdapter, so the
 * asynchronous callback fills that same list and notifies the adapter instead of replacing it. The
 * progress bar, empty text, create button and list switch between loading, empty and loaded
 * states.
 */
package bridetix.ball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.adapter.BetResultAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.FirestoreQueries;
import bridetix.ball.listener.BetClickListener;
import bridetix.ball.listener.BetsListener;
import bridetix.ball.model.Bet;
import bridetix.ball.model.User;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;

public class BetActivity extends AppCompatActivity {

    private LinearLayout adContainer;
    private AdView adView;

    private SharedPreferences prefs;
    private User user;
    private FirebaseAuth auth;
    private FirebaseFirestore db;
    private FirebaseStorage storage;
    private Button createButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<Bet> bets;
    private BetResultAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet);

        getSupportActionBar().setTitle("My Challenge");
        prefs = getSharedPreferences(PrefKeys.prefName,MODE_PRIVATE);
        // fromJSON receives an empty string when nothing is cached under "userdata".
        user = new User().fromJSON(prefs.getString("userdata",""));
        setupAds();
        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        setupViews();
        loadBets();



    }

    private void setupAds(){
        adContainer = findViewById(R.id.layoutAdsBet);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner1));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private void setupViews() {
        recyclerView = findViewById(R.id.recyBet);
        emptyText = findViewById(R.id.tvNoBet);
        progressBar = findViewById(R.id.pbLoading);
        createButton = findViewById(R.id.btnCreateBet);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BetActivity.this,MatchActivity.class));
                // finish drops this screen, so backing out of MatchActivity does not return to
                // this list.
                finish();

            }
        });
    }

    private void loadBets() {
        progressBar.setVisibility(View.VISIBLE);
        createButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // A new layout manager, list and adapter are made on each call, so a second load starts
        // from an empty list instead of appending duplicates.
        layoutManager = new LinearLayoutManager(this);
        bets = new ArrayList<>();

        recyclerView.setLayoutManager(layoutManager);


        adapter = new BetResultAdapter(bets,this,storage, R.layout.item_complex_bet);
        BetClickListener listener = new BetClickListener() {
            @Override
            public void onBetClick(View view, Bet bet) {

                // Without stored "userdata" user has no nickname, and the row opens nothing.
                if (user.getNickname() == null) return;
                Intent intent = new Intent(BetActivity.this,MatchDetailActivity.class);
                intent.putExtra("dataType","ON");
                // The extras tell MatchDetailActivity which match to show, with "ON" as the
                // dataType, plus the user's coin balance and display name.
                intent.putExtra("matchID",bet.getMatch_ID());

                intent.putExtra("coinHave",user.getCoin_have());
                String displayName = (user.getNickname().equalsIgnoreCase("[not_set]") ? user.getEmail().split("@")[0] : user.getNickname());
                intent.putExtra("nickname",displayName);

                startActivity(intent);

            }
        };

        adapter.setListener(listener);


        recyclerView.setAdapter(adapter);


        BetsListener betsListener = new BetsListener() {
            @Override
            public void onNoResult() {
                // Empty state: the list and spinner are hidden, and the empty text and create
                // button are shown.
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                createButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(ArrayList<Bet> bets) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                // The parameter shadows the field, so BetActivity.this.bets names the list the
                // adapter holds; adding to it and then calling notifyDataSetChanged redraws the
                // rows.
                BetActivity.this.bets.addAll(bets);
                adapter.notifyDataSetChanged();
            }
        };


        // Bets are requested for auth.getUid(), the signed-in user's id, with 100 as the final
        // argument; results arrive later through betsListener.
        FirestoreQueries.loadBetHistory(this,db,betsListener,auth.getUid(),100);


    }
}
