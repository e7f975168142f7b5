/*
 * Lists the signed-in user's coin transactions, newest first. A ContentValues map from
 * transaction-type keys to display labels is handed to CoinHistoryAdapter. The adapter shares the
 * history list with the Firestore callback, and one query fills that list once and then notifies
 * the adapter.
 */
package bridetix.ball;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.adapter.CoinHistoryAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.model.CoinHistory;
import bridetix.ball.model.User;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class CoinHistoryActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private FirebaseFirestore db;
    private SharedPreferences prefs;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);

        getSupportActionBar().setTitle("Coin History");

        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        prefs = getSharedPreferences(PrefKeys.prefName,MODE_PRIVATE);

        // "-" is the default here, so the user is parsed only when "userdata" has actually been
        // stored.
        if(!prefs.getString("userdata","-").equalsIgnoreCase("-")){
            user = new User().fromJSON(prefs.getString("userdata","-"));
        }

        // Each key pairs a transaction type with the label given to the adapter; most labels come
        // from string resources, while "register" and "redeem" use fixed English text.
        ContentValues values = new ContentValues();
        values.put("win_guess",getString(R.string.win_guess));
        values.put("refund_bet",getString(R.string.bet_canceled));
        values.put("win_bet",getString(R.string.win_bet));
        values.put("accept_bet",getString(R.string.accept_bet));
        values.put("place_guess",getString(R.string.place_guess));
        values.put("place_bet",getString(R.string.place_bettype));
        values.put("register","Welcome reward");
        values.put("reward",getString(R.string.reward));
        values.put("redeem","Redeem Coin");


        RecyclerView recyclerView = findViewById(R.id.rcHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final ArrayList<CoinHistory> history = new ArrayList<>();
        final CoinHistoryAdapter adapter = new CoinHistoryAdapter(CoinHistoryActivity.this,history,values);
        recyclerView.setAdapter(adapter);

        // Reads the user's transaction subcollection, sorted on the "dates" field in descending
        // order and capped at the 100 newest entries.
        db.collection("users/"+auth.getUid()+"/transaction")
                .orderBy("dates", Query.Direction.DESCENDING)
                .limit(100L)
                .get()
                .addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {

                        // An empty result leaves the list and the adapter untouched.
                        if(snapshot.size() > 0){
                            history.addAll(snapshot.toObjects(CoinHistory.class));
                            adapter.notifyDataSetChanged();

                        }

                    }
                });



    }
}
