/*
 * Drives the redeem screens under Robolectric with a signed-in user. setUp clears shared Firebase
 * and task state through TestSupport, creates the account, stores a 500-coin profile under
 * "userdata" in the app preferences, sets the redeem URL property to a local RedeemServer and
 * writes four redeem_product documents. open() builds RedeemActivity and waits for its loader to
 * hide, and small helpers read row text, text colours and button backgrounds. The tests click
 * rows, check what the server received, and follow menu-started activities to redeem and coin
 * history over seeded Firestore data; tearDown stops the server after each test.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.model.User;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import redeemserver.RedeemServer;

/** Redeeming coins, the redeem menu, redeem history and coin history, as MainActivity's coin menu starts them. */
@RunWith(RobolectricTestRunner.class)
public class RedeemJobsTest {
    private Context context;
    private RedeemServer server;
    private String uid;
    /**
     * File URI of a 4x4 PNG written in setUp; every product points at it, so a loaded picture can
     * be told from a placeholder by its width of 4.
     */
    private String picUrl;

    @Before
    public void setUp() throws Exception {
        // Runs first so the account and products below land in emptied shared state, since every
        // call goes through static getInstance() objects.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        server = new RedeemServer();
        // Sends the activity's redeem requests to this test's server, whose recorded form fields
        // the tests read back through server.requests().
        System.setProperty("bridetix.ball.redeem_url", server.url());
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        // Read after sign-up because the server's expected token is "token-" plus this id, and the
        // history queries match documents on it.
        uid = FirebaseAuth.getInstance().getUid();
        User user = new User();
        user.setNickname("ana");
        user.setGender("f");
        // The balance that prices are compared with: p1 at 500 equals it and shows as affordable,
        // while p3 at 501 is one coin over and does not.
        user.setCoin_have(500);
        context.getSharedPreferences(PrefKeys.prefName, 0).edit().putString("userdata", user.toJSON()).commit();
        File pic = File.createTempFile("product", ".png");
        Files.write(pic.toPath(), TestSupport.png());
        picUrl = pic.toURI().toString();
        product("p1", "Pulsa 50k", false, 500, true);
        product("p2", "Kaos", true, 200, true);
        product("p3", "Sepatu", true, 501, true);
        // p4 is marked unavailable and is the one product absent from the three rows the tests
        // expect.
        product("p4", "Topi", true, 100, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes redeem_product/<id> with a description of name plus " desc"; fisik decides whether
     * confirming asks for an address, as the physical Kaos does and Pulsa does not.
     */
    private void product(String id, String name, boolean fisik, long price, boolean available) {
        Map<String, Object> p = new HashMap<>();
        p.put("id", id); // getID/setID map to "id"
        p.put("name", name);
        p.put("desc", name + " desc");
        p.put("price", price);
        p.put("picUrl", picUrl);
        p.put("fisik", fisik);
        p.put("isAvailable", available);
        FirebaseFirestore.getInstance().document("redeem_product/" + id).set(p);
    }

    /**
     * Waiting for layoutLoading to be GONE means the product query has finished, so rows exist
     * before any test reads them.
     */
    private RedeemActivity open() {
        RedeemActivity a = Robolectric.buildActivity(RedeemActivity.class, new Intent(context, RedeemActivity.class))
                .setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private static ViewGroup list(android.app.Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Returns the resource id the redeem button's background was inflated from, which tells green
     * (affordable) from grey dark (not).
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.btnRedeem).getBackground()).getCreatedFromResId();
    }

    @Test
    public void redeemingAPhysicalProductSendsTheRequestAndCloses() {
        RedeemActivity a = open();
        ViewGroup rows = list(a, R.id.rcList);
        // Four products written, three shown, because p4 is unavailable.
        assertEquals(3, rows.getChildCount());
        assertEquals("Kaos", text(rows.getChildAt(0), R.id.tvDate));
        assertEquals("Kaos desc", text(rows.getChildAt(0), R.id.tvDesc));
        assertEquals("200", text(rows.getChildAt(0), R.id.tvPrice));
        ImageView pic = rows.getChildAt(0).findViewById(R.id.ivRedeem);
        // Polls until the 4-pixel PNG has replaced the placeholder in row 0.
        TestSupport.waitFor(() -> TestSupport.showsWidth(pic, 4));
        assertEquals("Pulsa 50k", text(rows.getChildAt(1), R.id.tvDate));
        assertEquals("Sepatu", text(rows.getChildAt(2), R.id.tvDate));
        // Pulsa costs 500 against a 500 balance, so it is green; Sepatu costs 501 and is grey
        // dark.
        assertEquals(R.drawable.button_green, background(rows.getChildAt(1)));
        assertEquals(R.drawable.button_grey_dark, background(rows.getChildAt(2)));

        View confirm = a.findViewById(R.id.layoutConfirm);
        View address = a.findViewById(R.id.edAddress);
        // An unaffordable row only toasts not_enough_coin and leaves the confirm panel closed.
        rows.getChildAt(2).findViewById(R.id.btnRedeem).performClick();
        assertEquals(context.getString(R.string.not_enough_coin), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.getVisibility() == View.VISIBLE);

        // Pulsa is not physical, so the confirm panel opens without the address field.
        rows.getChildAt(1).findViewById(R.id.btnRedeem).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(View.GONE, address.getVisibility());
        // Back while the panel is open closes only the panel; the activity keeps running.
        a.onBackPressed();
        assertEquals(View.GONE, confirm.getVisibility());
        assertFalse(a.isFinishing());

        // Kaos is physical, so its confirm panel shows the address field.
        rows.getChildAt(0).findViewById(R.id.btnRedeem).performClick();
        assertEquals(View.VISIBLE, address.getVisibility());
        ((EditText) a.findViewById(R.id.edMobile)).setText("0812 345");
        ((EditText) address).setText("Jl. Mawar 1");
        a.findViewById(R.id.btnConfirm).performClick();
        // The activity finishes once the request completes; only then are the toast and the
        // recorded request checked.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("Redeem Berhasil.", ShadowToast.getTextOfLatestToast());
        // First recorded request: token and auth come from the signed-in uid, rid is the product
        // id, mobile and address are the typed text.
        Map<String, String> sent = server.requests().get(0);
        assertEquals("token-" + uid, sent.get("token"));
        assertEquals(uid, sent.get("auth"));
        assertEquals("p2", sent.get("rid"));
        assertEquals("0812 345", sent.get("mobile"));
        assertEquals("Jl. Mawar 1", sent.get("address"));
    }

    @Test
    public void aRefusedOrFailedRedeemClosesWithoutSuccessAndBackLeaves() {
        RedeemActivity a = open();
        ((ViewGroup) a.findViewById(R.id.rcList)).getChildAt(1).findViewById(R.id.btnRedeem).performClick();
        // Confirming with no mobile typed still sends a request, with an empty mobile; the
        // activity finishes with no success toast.
        a.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("", server.requests().get(0).get("mobile"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails, and the activity again finishes silently.
        server.stop();
        RedeemActivity b = open();
        ((ViewGroup) b.findViewById(R.id.rcList)).getChildAt(1).findViewById(R.id.btnRedeem).performClick();
        ((EditText) b.findViewById(R.id.edMobile)).setText("0812");
        b.findViewById(R.id.btnConfirm).performClick();
        TestSupport.waitFor(b::isFinishing);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Back with no confirm panel open leaves the screen.
        RedeemActivity c = open();
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }

    @Test
    public void withoutStoredUserDataTheProductsOpenAsUnaffordable() {
        // With no stored profile the balance is not known, so even the cheapest row gets the grey
        // dark button.
        context.getSharedPreferences(PrefKeys.prefName, 0).edit().remove("userdata").commit();
        ViewGroup rows = list(open(), R.id.rcList);
        assertEquals(3, rows.getChildCount());
        assertEquals(R.drawable.button_grey_dark, background(rows.getChildAt(0)));
    }

    @Test
    public void storedUserDataWithoutGenderKeepsItsBalance() {
        User user = new User(); // as MainActivity stores a users/<uid> document that has no gender
        user.setNickname("ana");
        user.setCoin_have(500);
        context.getSharedPreferences(PrefKeys.prefName, 0).edit().putString("userdata", user.toJSON()).commit();
        // Row 1 is Pulsa at 500; green shows the 500 balance was read although gender is missing.
        assertEquals(R.drawable.button_green, background(list(open(), R.id.rcList).getChildAt(1)));
    }

    /**
     * Writes a redeem_request document; seconds becomes its Timestamp, and status 0, 1 and 2 show
     * as Verifikasi, Sukses and Gagal.
     */
    private void request(String owner, String name, long price, long seconds, long status) {
        Map<String, Object> r = new HashMap<>();
        r.put("uid", owner);
        r.put("dates", new Timestamp(seconds, 0));
        r.put("product_name", name);
        r.put("product_price", price);
        r.put("mobile", "0812");
        r.put("status", status);
        FirebaseFirestore.getInstance().collection("redeem_request").add(r);
    }

    @Test
    public void menuOpensRedeemHistoryNewestFirstWithStatusLabels() {
        // Base time in seconds; each later request is one day (86400 s) newer.
        long day = 1700000000L;
        request(uid, "Kaos", 200, day, 2);
        request(uid, "Pulsa 50k", 500, day + 86400, 1);
        request(uid, "Topi", 100, day + 2 * 86400, 0);
        // Newest document but owned by another uid, so it must not appear and the list stays at
        // three rows.
        request("someone-else", "Sepatu", 501, day + 3 * 86400, 0);
        RedeemActivity a = open();
        shadowOf(a).clickMenuItem(R.id.menu_history);
        RedeemHistoryActivity h = TestSupport.follow(a, RedeemHistoryActivity.class);
        ViewGroup rows = list(h, R.id.rcHistory);
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        // Newest first: Topi at day+2, Pulsa at day+1, Kaos at day.
        String[] names = {"Topi", "Pulsa 50k", "Kaos"};
        String[] labels = {"Verifikasi", "Sukses", "Gagal"};
        String[] colors = {"#ffb03a", "#1b9600", "#cc0000"};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(names[i], text(row, R.id.tvProductName));
            assertEquals(labels[i], text(row, R.id.tvStatus));
            assertEquals(Color.parseColor(colors[i]), color(row, R.id.tvStatus));
            assertEquals("0812", text(row, R.id.tvMobile));
        }
        assertEquals("( 500 Coin )", text(rows.getChildAt(1), R.id.tvPrice));
        // The date is the Timestamp's seconds times 1000, formatted dd MMM yyyy in the default
        // locale and time zone.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date((day + 86400) * 1000)),
                text(rows.getChildAt(1), R.id.tvDate));
    }

    @Test
    public void menuOpensCoinHistoryNewestHundredWithLabelsAndSignedAmounts() {
        String[] types = {"win_guess", "refund_bet", "win_bet", "accept_bet", "place_guess", "place_bet",
                "register", "reward", "redeem"};
        String[] labels = {"Won a guess", "Bet canceled (refund)", "Won a bet", "Accepted a bet", "Placed a guess",
                "Placed a bet", "Welcome reward", "Reward", "Redeem Coin"};
        long start = 1700000000L;
        // Writes 101 transactions, i from 0 to 100, an hour apart, with the type cycling through
        // the nine types by i % 9.
        for (int i = 0; i <= 100; i++) {
            Map<String, Object> t = new HashMap<>();
            t.put("dates", new Timestamp(start + i * 3600L, 0));
            t.put("type", types[i % 9]);
            // Even i gives in 3i and out i, so +2i; odd i gives in i and out 3i, so -2i. For
            // example i=100 shows "+200" in green and i=99 shows "-198" in red.
            t.put("in", i % 2 == 0 ? 3L * i : i);
            t.put("out", i % 2 == 0 ? i : 3L * i);
            FirebaseFirestore.getInstance().collection("users/" + uid + "/transaction").add(t);
        }
        RedeemActivity a = open();
        shadowOf(a).clickMenuItem(R.id.menu_coin_history);
        CoinHistoryActivity h = TestSupport.follow(a, CoinHistoryActivity.class);
        ViewGroup rows = list(h, R.id.rcHistory);
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        // Only the newest hundred of the 101 are shown, so i=0 is left out.
        assertEquals(100, rows.getChildCount());
        for (int k = 0; k < 9; k++) {
            // Newest first, so row k holds i = 100 - k; row 0 is i=100, whose 100 % 9 = 1 gives
            // "Bet canceled (refund)".
            int i = 100 - k;
            View row = rows.getChildAt(k);
            assertEquals(labels[i % 9], text(row, R.id.tvDesc));
            assertEquals(i % 2 == 0 ? "+" + 2 * i : "-" + 2 * i, text(row, R.id.tvAmount));
            assertEquals(Color.parseColor(i % 2 == 0 ? "#007717" : "#c40000"), color(row, R.id.tvAmount));
        }
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date((start + 100 * 3600L) * 1000)),
                text(rows.getChildAt(0), R.id.tvDate));
        // Row 99 is i=1, again label index 1, which confirms that i=0 (win_guess) was the one
        // dropped.
        assertEquals(labels[1 % 9], text(rows.getChildAt(99), R.id.tvDesc));
    }
}
