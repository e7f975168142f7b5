/*
 * Shows the signed-in user's score guesses in a ListView with a banner ad, and opens match details
 * for a tapped guess. onCreate gets the Firebase instances, builds the ad and reads the cached
 * user. It then sets up the views before loading, since loadGuesses uses them. The guesses list is
 * shared with GuessAdapter and filled in place by the asynchronous callback. The progress bar,
 * empty text, create button and list switch between loading, empty and loaded states.
 */
package bridetix.ball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.adapter.GuessAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.FirestoreQueries;
import bridetix.ball.listener.GuessesListener;
import bridetix.ball.model.Guess;
import bridetix.ball.model.User;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;

public class GuessActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private User user;
    private FirebaseFirestore db;
    private FirebaseAuth auth;
    private FirebaseStorage storage;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<Guess> guesses;
    private GuessAdapter adapter;
    private TextView emptyText;
    private Button createButton;
    private AdView adView;
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess);
        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        auth = FirebaseAuth.getInstance();
        setupAds();
        prefs = getSharedPreferences(PrefKeys.prefName,MODE_PRIVATE);
        // An empty string is passed to fromJSON when nothing is cached under "userdata".
        user = new User().fromJSON(prefs.getString("userdata",""));

        getSupportActionBar().setTitle("Guess Scores");

        setupViews();
        loadGuesses();
    }

    private void setupAds(){
        adContainer = findViewById(R.id.layoutAdsGuess);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner1));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private void setupViews() {
        listView = findViewById(R.id.lvGuess);
        progressBar = findViewById(R.id.pbLoading);
        emptyText = findViewById(R.id.tvNoGuess);
        createButton = findViewById(R.id.btnCreateGuess);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuessActivity.this,MatchActivity.class));
                // finish drops this screen, so backing out of MatchActivity does not return to the
                // guess list.
                finish();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without stored "userdata" user has no nickname, and the row opens nothing.
                if (user.getNickname() == null) return;
                // The item at the tapped position comes from the guesses list given to
                // GuessAdapter, hence the cast to Guess.
                Guess guess = (Guess) parent.getItemAtPosition(position);
                Intent intent = new Intent(GuessActivity.this,MatchDetailActivity.class);
                // The extras name the match, the "ON" data type, the coin balance and the display
                // name for MatchDetailActivity.
                intent.putExtra("dataType","ON");
                intent.putExtra("matchID",guess.getMatch_ID());

                intent.putExtra("coinHave",user.getCoin_have());
                String displayName = (user.getNickname().equalsIgnoreCase("[not_set]") ? user.getEmail().split("@")[0] : user.getNickname());
                intent.putExtra("nickname",displayName);

                startActivity(intent);
            }
        });

    }

    private void loadGuesses() {
        progressBar.setVisibility(View.VISIBLE);
        createButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // A new list and adapter are made on each call, so a second load starts from an empty
        // list.
        guesses = new ArrayList<>();
        adapter = new GuessAdapter(this,R.layout.inc_guess_item,guesses,storage);
        listView.setAdapter(adapter);

        GuessesListener listener = new GuessesListener() {
            @Override
            public void onNoResult() {
                // Empty state: the list and spinner are hidden, and the empty text and create
                // button are shown instead.
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(ArrayList<Guess> guesses) {
                // Only a non-empty list is appended, notified and switches the screen from loading
                // to the list; an empty one changes nothing here.
                if(guesses.size() > 0){
                    // The parameter shadows the field, so GuessActivity.this.guesses names the
                    // list the adapter holds.
                    GuessActivity.this.guesses.addAll(guesses);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    createButton.setVisibility(View.GONE);

                }
            }
        };
        // Guesses are requested for the signed-in user's id with 20 as the final argument, and the
        // listener receives the outcome later.
        FirestoreQueries.loadGuesses(this,db,listener,auth.getUid(),20);
    }
}
