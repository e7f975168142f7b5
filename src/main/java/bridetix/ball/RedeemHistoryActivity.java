/*
 * Lists the signed-in user's redeem requests, newest first. onCreate attaches an adapter to an
 * empty list, then queries redeem_request documents whose uid matches the current user, ordered by
 * dates descending. On success, the converted results are appended to that list and the adapter is
 * told to redraw.
 */
package bridetix.ball;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.adapter.RedeemHistoryAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.model.RedeemHistory;
import bridetix.ball.model.User;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class RedeemHistoryActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private User user;

    private FirebaseAuth auth;
    private FirebaseFirestore db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);

        getSupportActionBar().setTitle("Redeem History");

        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);

        if (!prefs.getString("userdata", "-").equalsIgnoreCase("-"))
            user = new User().fromJSON(prefs.getString("userdata", "-"));

        RecyclerView history = findViewById(R.id.rcHistory);
        history.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<RedeemHistory> histories = new ArrayList<>();

        // The adapter holds this same list, so appending to it and notifying the adapter refreshes
        // the rows.
        RedeemHistoryAdapter hAdapter = new RedeemHistoryAdapter(this, histories);
        history.setAdapter(hAdapter);

        // An equality filter on uid combined with ordering by dates is a composite query, which
        // Firestore serves only when a matching composite index exists.
        db.collection("redeem_request")
                .whereEqualTo("uid", auth.getUid())
                .orderBy("dates", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        // An empty result adds nothing and leaves the list blank.
                        if (querySnapshot.size() > 0) {
                            histories.addAll(querySnapshot.toObjects(RedeemHistory.class));
                            hAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
