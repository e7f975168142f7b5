/*
 * Lists the open bets passed in as a JSON array that the current user can take and, when one is
 * picked, records the acceptance in Firestore. The JSON is filtered in onCreate into
 * searchResults, which setupAdapter hands to the list adapter together with a listener. Selecting
 * a row writes a document to bet_accept_list, marks the match as involved in the shared
 * preferences and returns the stake to the caller. A failed write closes the screen without a
 * result.
 */
package bridetix.ball;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.adapter.SearchResultAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.MatchInvolvementStore;
import bridetix.ball.listener.SearchResultListener;
import bridetix.ball.model.SearchResult;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBetActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private FirebaseAuth auth;
    private FirebaseFirestore firestore;
    private FirebaseStorage storage;

    private long coinBalance;
    private String nickname, myChoose;

    private ArrayList<SearchResult> searchResults;
    private ListView listView;
    private SearchResultAdapter adapter;
    private LinearLayout loadingLayout;

    private int matchId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bet);

        getSupportActionBar().setTitle("Search Result");

        prefs = getSharedPreferences(PrefKeys.prefName, Context.MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();

        Intent intent = getIntent();

        coinBalance = intent.getLongExtra("coinHave", 0);
        // The stored preference wins; the intent extra only serves as the default when the key is
        // missing.
        coinBalance = prefs.getLong(PrefKeys.coinHave, coinBalance);
        nickname = intent.getStringExtra("nickname");
        myChoose = intent.getStringExtra("myChoose");
        // Stays -1 when the caller sends no match id, and that value is still passed to
        // MatchInvolvementStore on acceptance.
        matchId = intent.getIntExtra("match_id", -1);

        String data = intent.getStringExtra("data");

        searchResults = new ArrayList<>();

        try {
            // A null or malformed string throws at once and leaves the list empty. A bad element
            // stops the loop but keeps earlier ones: if the third object lacks "homeFcm", the
            // first two stay listed.
            JSONArray jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String key = "";
                boolean add = false;

                // only bets whose opposite side was created by someone else
                if(myChoose.equalsIgnoreCase("HOME")) {
                    // Choosing HOME means taking the away side's bet, so the away creator must be
                    // someone else and the away username is shown. Any myChoose other than HOME or
                    // AWAY adds nothing.
                    if(!jo.getString("away_UID").equalsIgnoreCase(auth.getUid())) { add = true; key="away_uname"; }
                }
                else if(myChoose.equalsIgnoreCase("AWAY")) {
                    if(!jo.getString("home_UID").equalsIgnoreCase(auth.getUid())) { add = true; key="home_uname"; }
                }

                if(add) {
                    searchResults.add(new SearchResult(
                            jo.getString("home_UID"),
                            jo.getString("away_UID"),
                            jo.getString("bet_ID"),
                            jo.getLong("bet_coin"),
                            jo.getString(key),
                            jo.getString("homeFcm"),
                            jo.getString("awayFcm"),
                            null
                    ));
                }
            }
        } catch (Exception e) {

        }

        // Views are bound only after the list is built, because setupAdapter needs listView and
        // the filled searchResults.
        bindViews();
        setupAdapter();
    }

    private void bindViews() {
        listView = findViewById(R.id.lvSearch);
        loadingLayout = findViewById(R.id.layoutLoading);
    }

    private void setupAdapter() {
        SearchResultListener listener = new SearchResultListener() {
            @Override
            public void onSelected(final SearchResult result) {
                // The overlay stays up until the Firestore write answers, and both outcomes then
                // finish the activity.
                loadingLayout.setVisibility(View.VISIBLE);

                Map<String, Object> datas = new HashMap<>();
                datas.put("accepter_ID", auth.getUid());
                datas.put("bet_ID", result.getBet_ID());
                datas.put("accepter_uname", nickname);
                datas.put("bet_coin", result.getBet_coin());
                datas.put("accepter_is", myChoose);

                // creator_fcm is the token of the side opposite to myChoose, the user who created
                // the bet.
                if(myChoose.equalsIgnoreCase("HOME")) datas.put("creator_fcm", result.getAwayFcm());
                else if(myChoose.equalsIgnoreCase("AWAY")) datas.put("creator_fcm", result.getHomeFcm());

                // The bet id is the document id, so set replaces any earlier acceptance stored for
                // the same bet.
                firestore.document("bet_accept_list/"+result.getBet_ID())
                        .set(datas)
                        .addOnSuccessListener(SearchBetActivity.this, new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Intent intent = new Intent();
                                // The caller gets the accepted stake under coin_used, together
                                // with RESULT_OK.
                                intent.putExtra("coin_used", result.getBet_coin());
                                MatchInvolvementStore.addInvolvedMatch(prefs, matchId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .addOnFailureListener(SearchBetActivity.this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Finishing without setResult hands the caller RESULT_CANCELED and
                                // no coin_used.
                                finish();
                            }
                        });
            }
        };

        adapter = new SearchResultAdapter(this, R.layout.item_search, searchResults, listener);
        listView.setAdapter(adapter);
    }

}
