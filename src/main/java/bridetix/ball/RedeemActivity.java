/*
 * Lets the user spend coins on a reward. onCreate requests a fresh Firebase ID token, loads
 * available products cheapest first into a RecyclerView, and sets the adapter listener that opens
 * a confirm overlay. Confirm sends a GET request with the token, uid, product id and contact
 * fields on a background thread, and the activity closes after any reply. confirmShown tracks the
 * overlay, so Back closes the overlay before it closes the screen. The options menu opens the
 * redeem history and coin history screens.
 */
package bridetix.ball;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.adapter.RedeemAdapter;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.listener.RedeemProductListener;
import bridetix.ball.model.RedeemProduct;
import bridetix.ball.model.User;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RedeemActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private User user;

    private FirebaseAuth auth;
    private FirebaseFirestore db;

    private RecyclerView productList;
    private RedeemAdapter productAdapter;
    private ArrayList<RedeemProduct> products;
    private ConstraintLayout loadingLayout;
    private ConstraintLayout confirmLayout;
    private Button confirmButton, cancelButton;
    private EditText mobileInput, addressInput;

    /**
     * Set by the adapter listener when a product is picked; redeem reads its id.
     */
    private RedeemProduct selectedProduct;
    /**
     * Null until the forced token refresh in onCreate succeeds.
     */
    private String authToken;
    /**
     * True while the confirm overlay is visible; onBackPressed uses it to choose between hiding
     * the overlay and finishing.
     */
    private boolean confirmShown = false;

    /**
     * Runs the request on an AsyncTask, so the network call stays off the main thread, and shows
     * the loading overlay meanwhile.
     */
    private void redeem() {

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                OkHttpClient client = new OkHttpClient();
                // The endpoint comes from the system property bridetix.ball.redeem_url when it is
                // set, otherwise from the built-in default. Mobile and address are URI-encoded
                // because users type them; token, uid and product id are appended as they are.
                Request request = new Request.Builder()
                        .url(System.getProperty("bridetix.ball.redeem_url", "https://api.example/app/process_redeem") + "?" +
                                "token=" + authToken
                                + "&auth=" + auth.getUid()
                                + "&rid=" + selectedProduct.getID()
                                + "&mobile=" + Uri.encode(mobileInput.getText().toString())
                                + "&address=" + Uri.encode(addressInput.getText().toString()))
                        .build();
                try {
                    Response responses = client.newCall(request).execute();
                    // The raw body text becomes the result; any exception thrown by the call or
                    // while reading the body yields "NO" instead.
                    return responses.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "NO";
                }
            }

            @Override
            protected void onPostExecute(String s) {

                // Only a reply equal to OK, ignoring case, shows the toast; any other reply, "NO"
                // included, closes the screen without a message.
                if (s.equalsIgnoreCase("OK")) {
                    Toast.makeText(RedeemActivity.this, "Redeem Berhasil.", Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    confirmLayout.setVisibility(View.GONE);
                }

                finish();
            }
        };
        // Showing the overlay after execute still comes before onPostExecute, which runs on the
        // main thread only after this method returns.
        task.execute();
        loadingLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        // The first Back hides an open confirm overlay; only a Back with no overlay showing
        // finishes the activity.
        if (confirmShown) {
            confirmLayout.setVisibility(View.GONE);
            confirmShown = false;
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        getSupportActionBar().setTitle("Redeem Coin");

        confirmLayout = findViewById(R.id.layoutConfirm);
        mobileInput = findViewById(R.id.edMobile);
        addressInput = findViewById(R.id.edAddress);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        loadingLayout = findViewById(R.id.layoutLoading);

        prefs = getSharedPreferences(PrefKeys.prefName, MODE_PRIVATE);
        if (!prefs.getString("userdata", "-").equalsIgnoreCase("-"))
            user = new User().fromJSON(prefs.getString("userdata", "-"));

        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        // getIdToken(true) forces a refresh instead of returning a cached token; if the refresh
        // fails, the screen closes.
        auth.getCurrentUser()
                .getIdToken(true)
                .addOnSuccessListener(this, new OnSuccessListener<GetTokenResult>() {
                    @Override
                    public void onSuccess(GetTokenResult getTokenResult) {
                        authToken = getTokenResult.getToken();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        finish();
                    }
                });

        products = new ArrayList<>();
        // The coin balance comes from the stored "userdata" (0 when none is stored) and is handed
        // to the adapter once, at creation.
        productAdapter = new RedeemAdapter(this, products, user == null ? 0 : user.getCoin_have());
        productAdapter.setListener(new RedeemProductListener() {
            @Override
            public void onProductSelected(RedeemProduct rp) {
                selectedProduct = rp;
                // The address field appears only when rp.getFisik() is true, and the request sends
                // its text either way.
                if (rp.getFisik())
                    addressInput.setVisibility(View.VISIBLE);
                else
                    addressInput.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                confirmShown = true;
            }
        });

        productList = findViewById(R.id.rcList);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(productAdapter);

        loadingLayout.setVisibility(View.VISIBLE);
        // Fetches only documents with isAvailable true, sorted by price ascending, so the cheapest
        // product comes first.
        db.collection("redeem_product")
                .whereEqualTo("isAvailable", true)
                .orderBy("price", Query.Direction.ASCENDING)
                .get()
                .addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        // An empty result leaves the list blank, and the overlay is hidden in
                        // either case.
                        if (querySnapshot.size() > 0) {
                            products.addAll(querySnapshot.toObjects(RedeemProduct.class));
                            productAdapter.notifyDataSetChanged();
                        }

                        loadingLayout.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        e.printStackTrace();
                        // A failed product query closes the screen.
                        finish();
                    }
                });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves selectedProduct as it is; the next pick overwrites it.
                confirmLayout.setVisibility(View.GONE);
                confirmShown = false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeem();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.redeem_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {

            case R.id.menu_history:
                i = new Intent(this, RedeemHistoryActivity.class);
                break;
            case R.id.menu_coin_history:
                i = new Intent(this, CoinHistoryActivity.class);
                break;
            default:
                // Returning false lets other handlers process items this menu does not handle.
                return false;
        }

        startActivity(i);
        return true;
    }
}
