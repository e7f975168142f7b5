/*
 * Robolectric tests for the match list, match detail, bet and guess forms, bet search and accept,
 * and the user's bet and guess lists, run against Firestore, Auth and Storage state seeded through
 * TestSupport. setUp resets that state, goes online, signs up a user and stores a 500-coin user in
 * shared preferences. Each test seeds documents with match, doc or openBet, then starts an
 * activity and waits for it to fill its views. It then reads views, the next started intent,
 * stored preferences, Firestore collections and the latest toast. The helpers t, opened, after and
 * only flatten what they read into one space-joined string, so each check compares a single
 * string.
 */
package bridetix.ball;

import static bridetix.ball.R.id.*;
import static bridetix.ball.R.string.*;
import static bridetix.ball.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.model.Match;
import bridetix.ball.model.User;
import bridetix.ball.tools.DateUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.stream.Stream;

/** Issue 7's jobs: matches, match detail, create/search/accept a bet, guesses, my bets and my guesses. */
@RunWith(RobolectricTestRunner.class)
public class MatchBetJobsTest {
    /**
     * Seconds in a day; the timestamps seeded here are in seconds, like the value midnight()
     * parses.
     */
    private static final long DAY = 86400;
    private Context ctx;
    private SharedPreferences prefs;
    private FirebaseFirestore db;
    private String uid;

    @Before
    public void setUp() throws Exception {
        // Clears documents, files and preferences left by the previous test, then goes online so
        // the activities' Firestore reads are answered.
        TestSupport.reset();
        TestSupport.setOnline(true);
        ctx = RuntimeEnvironment.getApplication();
        db = FirebaseFirestore.getInstance();
        // The uid is read straight after the sign-up call. It is the id put into guess_UID and
        // peserta and expected as the bet's away_UID and the accepter_ID.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        uid = FirebaseAuth.getInstance().getUid();
        // 500 coins is the base of every coin check: 350 after a 150 bet, 300 after accepting a
        // 200 bet, 380 after a 120 guess.
        User u = new User().fromJSON("{nickname:ana,email:'ana@example.com',gender:f,coin_have:500,num_win:0,num_lose:0,"
                + "num_draw:0,num_bet:0,propic_set:false}");
        prefs = ctx.getSharedPreferences(PrefKeys.prefName, 0);
        // commit writes synchronously, so the coins and userdata are in place before any activity
        // reads them; coinHave is stored apart from the userdata JSON.
        prefs.edit().putLong(PrefKeys.coinHave, u.getCoin_have()).putString("userdata", u.toJSON()).commit();
    }

    /**
     * Seeds matches/<id> with team ids 100+id and 200+id, names Home<id> and Away<id>, a fixed 2-1
     * score and venue Arena. In the detail test, status 1 shows the bet button, 2 shows the
     * in-play label and the score, and 3 shows the score without that label.
     */
    private void match(long id, long liga, long status, long ts) {
        TestSupport.doc("matches/" + id, "match_id", id, "liga_id", liga, "liga_name", "Liga" + liga, "home_team_id", 100 + id,
                "away_team_id", 200 + id, "home_team_name", "Home" + id, "away_team_name", "Away" + id, "status_int", status,
                "status", "NS", "timestamp", ts, "home_score", 2, "away_score", 1, "ori_date", "-", "match_date", "-",
                "match_time", "-", "venue", "Arena");
    }

    /** A bet or guess document; later pairs override. */
    private void doc(String path, long matchId, Object... more) {
        // Defaults put the user in peserta with bob, make the user the guesser and stake 150 coins
        // on a type 1 bet. Passing "peserta" with only bob in more, as bets/x1 does, drops the
        // user from the bet.
        Object[] kv = {"match_ID", matchId, "home_team_name", "H" + matchId, "peserta", Arrays.asList(uid, "bob"),
                "guess_UID", uid, "home_uname", "ana", "away_uname", "bob", "bet_coin", 150, "type", 1};
        TestSupport.doc(path, Stream.concat(Arrays.stream(kv), Arrays.stream(more)).toArray());
    }

    /**
     * Tests treat this as the start of today and add DAY and hours to place matches on today,
     * tomorrow or the day after.
     */
    private static long midnight() {
        return Long.parseLong(DateUtils.localNowSeconds(false)); // real time, as the app's Calendar sees it
    }

    private String s(int res) {
        return ctx.getString(res);
    }

    /** The views' texts, joined by spaces. */
    private static String t(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        // The separator goes only before the second and later texts, so there is no leading space.
        // Each id must name a TextView or a subclass such as a Button, or the cast fails.
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return b.toString();
    }

    private static String t(Activity a, int... ids) {
        return t(a.getWindow().getDecorView(), ids);
    }

    /**
     * Gives the drawable resource id the background was created from, so rows and chips can be
     * compared with R.drawable ids.
     */
    private static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        // The condition is true at once, so waitFor is called only for the waiting it does around
        // its check after the clicks.
        waitFor(() -> true);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The only document of the collection: the given fields, joined by spaces. */
    private String only(String collection, String... keys) {
        QuerySnapshot qs = db.collection(collection).get().getResult();
        // Fails unless the collection holds exactly one document, so a bet or guess written twice
        // is caught here.
        assertEquals(1, qs.size());
        StringBuilder b = new StringBuilder();
        // A new iterator is made for each key, which is correct only because there is one
        // document; a missing field appends "null".
        for (String k : keys) b.append(qs.iterator().next().getData().get(k)).append(' ');
        return b.toString().trim();
    }

    /** Started as MainActivity/MatchActivity (OFF) or BetActivity/GuessActivity (ON) start it. */
    private MatchDetailActivity detail(String type, long id) {
        // The coinHave and nickname extras are what tvCoinHave and opened() later report as 500
        // and ana.
        Intent i = new Intent(ctx, MatchDetailActivity.class).putExtra("dataType", type).putExtra("coinHave", 500L)
                .putExtra("nickname", "ana");
        // OFF hands over the whole match as JSON read from its document; ON hands over only the
        // id, so the activity loads the match itself.
        if (type.equals("OFF")) i.putExtra("data", db.document("matches/" + id).get().getResult().toObject(Match.class).toJSON());
        else i.putExtra("matchID", id);
        MatchDetailActivity a = Robolectric.buildActivity(MatchDetailActivity.class, i).setup().get();
        // Waits for the home team name so both paths have loaded before the caller asserts.
        waitFor(() -> t(a, tvHome).length() > 0);
        return a;
    }

    /** The activity started next, its dataType, match id (matchID or data's), coinHave and nickname. */
    private static String opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity yields the next one or null.
        Intent n = shadowOf(from).getNextStartedActivity();
        // When matchID is absent, the match id is taken from the data extra. An OFF start of match
        // 1 therefore still reads ".MatchDetailActivity OFF 1 500 ana".
        return n.getComponent().getShortClassName() + " " + n.getStringExtra("dataType") + " " + n.getLongExtra("matchID",
                new Match().fromJSON(n.getStringExtra("data")).getMatch_id()) + " " + n.getLongExtra("coinHave", 0) + " "
                + n.getStringExtra("nickname");
    }

    /** Stored and shown coins, involved matches and the toast after a bet or guess. */
    private String after(Activity a) {
        // Prefs coins, the two shown coin texts, the stored involved matches and the toast. After
        // a 150 bet on match 7 this reads "350 350 350 [7] " followed by the success text.
        return prefs.getLong(PrefKeys.coinHave, 0) + " " + t(a, tvCoinHave, tvCoinHave2) + " "
                + prefs.getString(PrefKeys.matchInvolve, "") + " " + ShadowToast.getTextOfLatestToast();
    }

    private <T extends Activity> T start(Class<T> c) {
        // Starts with a bare intent, as the list screens need no extras.
        return Robolectric.buildActivity(c, new Intent(ctx, c)).setup().get();
    }

    @Test
    public void matchesListsLeaguesTodayAndALeaguesDaysThenOpensDetail() {
        // show_order is 12-i, so L11 has 1 and L0 has 12. With L11 off and only ten chips shown,
        // the chips run L10 (child 0) down to L1 (child 9).
        for (int i = 0; i < 12; i++) // L11 first by show_order but off; L0 past the 10
            TestSupport.doc("ligas/" + i, "liga_id", i, "name", "L" + i, "status", i == 11 ? 0 : 1, "show_order", 12 - i);
        // The image stored under liga 10's path is the one the first chip, L10, must show at width
        // 4.
        FirebaseStorage.getInstance().getReference("ligas/thumb@92_10.png").putBytes(TestSupport.png());
        // Matches 1 and 2 fall the day after tomorrow, 3 and 4 tomorrow, and 5 later today in
        // league 6.
        long d1 = midnight() + DAY, d2 = d1 + DAY;
        match(1, 5, 1, d2 + 20 * 3600);
        match(2, 5, 1, d2 + 15 * 3600);
        match(3, 5, 1, d1 + 10 * 3600);
        match(4, 5, 2, d1 + 11 * 3600);
        match(5, 6, 1, midnight() + 3600);
        MatchActivity a = start(MatchActivity.class);
        ViewGroup ligas = a.findViewById(ligaContainer), main = a.findViewById(layoutMain);
        // At first only today's header and the Home5 row are in the list, hence two children.
        waitFor(() -> ligas.getChildCount() == 10 && main.getChildCount() == 2);
        assertEquals("L10 L1", t(ligas.getChildAt(0), tvLigaName) + " " + t(ligas.getChildAt(9), tvLigaName));
        waitFor(() -> TestSupport.showsWidth(ligas.getChildAt(0).findViewById(ivLiga), 4));
        assertEquals(s(today_match) + " Home5", t(main, tvDateDroup, tvTeam_home));

        // Child 5 is L5, counting L10 to L6 as children 0 to 4.
        ligas.getChildAt(5).performClick(); // L5
        // Five rows: tomorrow's header, Home3, the next day's header, then Home2 (15:00) before
        // Home1 (20:00). Match 4 has status 2 and is not listed.
        waitFor(() -> main.getChildCount() == 5);
        assertEquals(R.drawable.button_orange, bg(ligas.getChildAt(5)));
        assertEquals(R.drawable.button_green, bg(ligas.getChildAt(0)));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View v = main.getChildAt(i);
            // Date headers are plain TextViews; match rows are read through their home team view.
            rows.append(v instanceof TextView ? ((TextView) v).getText() : t(v, tvTeam_home)).append(',');
        }
        assertEquals(DateUtils.formatTimestamp(d1, "E, dd MMM yyyy") + ",Home3," + DateUtils.formatTimestamp(d2, "E, dd MMM yyyy")
                + ",Home2,Home1,", rows.toString());
        // Child 4 is the Home1 row, opened as an OFF detail with the intent's extras.
        main.getChildAt(4).performClick();
        assertEquals(".MatchDetailActivity OFF 1 500 ana", opened(a));
    }

    @Test
    public void withoutStoredUserDataTheRowsOpenNothing() {
        // Without userdata, clicks on match, bet and guess rows must start nothing, though each
        // list still fills.
        prefs.edit().remove("userdata").commit();
        match(5, 6, 1, midnight() + 3600);
        doc("bets/o1", 5, "bet_status", 1, "match_timestamp", midnight());
        doc("guess/g1", 5, "guess_status", 1);
        MatchActivity m = start(MatchActivity.class);
        ViewGroup main = m.findViewById(layoutMain);
        waitFor(() -> main.getChildCount() == 2);
        main.getChildAt(1).performClick();
        BetActivity b = start(BetActivity.class);
        ViewGroup bets = b.findViewById(recyBet);
        waitFor(() -> bets.getChildCount() == 1);
        bets.getChildAt(0).performClick();
        GuessActivity g = start(GuessActivity.class);
        ListView list = g.findViewById(lvGuess);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The shadow list must build its item views before an item click can be performed.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        for (Activity a : new Activity[]{m, b, g}) assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aMatchWithoutVenueOrDatesOpensWithAllItsFields() {
        // Only the names, status and time are set; no venue, date strings, team ids or scores.
        TestSupport.doc("matches/5", "match_id", 5, "liga_id", 6, "liga_name", "Liga6", "home_team_name", "Home5",
                "away_team_name", "Away5", "status", "NS", "status_int", 1, "timestamp", midnight() + 3600);
        MatchActivity m = start(MatchActivity.class);
        ViewGroup main = m.findViewById(layoutMain);
        waitFor(() -> main.getChildCount() == 2);
        main.getChildAt(1).performClick();
        MatchDetailActivity a = TestSupport.follow(m, MatchDetailActivity.class);
        // The date-and-stadium text is filled even though the document has no venue or date
        // fields.
        waitFor(() -> t(a, tvDateAndStadium).length() > 0);
        assertEquals("Liga6 Home5 Away5", t(a, tvLiga, tvHome, tvAway));
    }

    @Test
    public void detailShowsTheMatchFromTheIntentOrFromItsDocument() {
        long ts = midnight() + DAY + 3600;
        match(7, 5, 1, ts);
        match(8, 5, 2, ts);
        match(9, 5, 3, ts);
        MatchDetailActivity a = detail("OFF", 7);
        // The date line is the formatted timestamp, then " - " and the venue; 500 comes from the
        // coinHave extra.
        assertEquals("Liga5 Home7 Away7 " + DateUtils.formatTimestamp(ts, "E, dd MMM yyyy HH:mm") + " - Arena 500",
                t(a, tvLiga, tvHome, tvAway, tvDateAndStadium, tvCoinHave));
        // View.VISIBLE is 0 and GONE is 8, so the OR is VISIBLE only when both buttons are
        // visible.
        assertEquals(View.VISIBLE, vis(a, btnBet) | vis(a, btnGuess));
        assertEquals(View.GONE, vis(a, tvScoreHome));
        a = detail("ON", 8);
        assertEquals(View.VISIBLE, vis(a, tvInPlay));
        assertEquals(View.GONE, vis(a, btnBet));
        assertEquals("2 1", t(a, tvScoreHome, tvScoreAway));
        a = detail("ON", 9);
        assertEquals(View.GONE, vis(a, tvInPlay));
        assertEquals(View.VISIBLE, vis(a, tvScoreAway));
    }

    @Test
    public void betRulesShowEachMessageThenTheConfirmedBetIsWrittenAndCharged() {
        match(7, 5, 1, midnight() + DAY);
        MatchDetailActivity a = detail("OFF", 7);
        click(a, btnBet);
        // The steps, amounts and errors arrays run in parallel, one validation per round. A step
        // of 0 clicks nothing. After a voor bet with team, voor team and 0.50 is chosen, 99 is
        // below the 100 minimum, 501 exceeds the 500 coins and 100 passes with no message.
        int[] steps = {0, btnChooseHome, btnTypeVoor, btnVoorAway, btnVoor050, 0, 0, 0};
        String[] amounts = {"", "", "", "", "", "99", "501", "100"};
        String[] errors = {s(please_choose_team), s(please_choose_type), s(please_choose_voor_team),
                s(please_choose_voor_amount), s(please_enter_amount), "Minimum coin 100", s(not_enough_coin), ""};
        TextView error = a.findViewById(tvErrorBet);
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] != 0) click(a, steps[i]);
            type(a, edCoinBet, amounts[i]);
            // Clearing the message first means a leftover text from the previous round cannot
            // satisfy the check.
            error.setText(null);
            click(a, btnConfBetCreate);
            assertEquals(errors[i], error.getText().toString());
        }
        // The coin field still carries the error set in the 501 round after the valid 100 round.
        assertEquals(s(not_enough_coin), "" + ((EditText) a.findViewById(edCoinBet)).getError());
        // The button first reads confirm because the 100 round passed. Each later change sends the
        // next click back through validation, and the final 600 fails on coins.
        for (int id : new int[]{btnTypeNormal, btnChooseAway, btnTypeVoor, btnVoorHome, btnVoor075, edCoinBet}) {
            if (id == edCoinBet) type(a, id, "600"); else click(a, id);
            assertEquals(s(confirm), t(a, btnConfBetCreate));
            click(a, btnConfBetCreate); // any change: validates again instead of placing
        }
        assertEquals(s(not_enough_coin), error.getText().toString());
        type(a, edCoinBet, "150");
        // The first click validates 150 and turns the button to confirm without writing, hence
        // zero bets; the second click writes.
        click(a, btnConfBetCreate);
        assertEquals(0, db.collection("bets").get().getResult().size());
        click(a, btnConfBetCreate);
        // Choosing away makes the user away_UID and leaves home_UID as "[not]"; type 2 is the voor
        // bet on HOME at O75.
        assertEquals("[not] " + uid + " [not] ana 2 HOME O75 150 1 7 [" + uid + "]", only("bets", "home_UID", "away_UID",
                "home_uname", "away_uname", "type", "voor_for", "voor_type", "bet_coin", "bet_status", "match_ID", "peserta"));
        assertEquals("350 350 350 [7] " + s(bet_placed_success), after(a));
    }

    private void openBet(String id, String awayUid, String voorType) {
        // An open voor bet on match 7 made by awayUid for 200 coins, with the home side still
        // "[not]".
        TestSupport.doc("bets/" + id, "home_UID", "[not]", "away_UID", awayUid, "home_uname", "[not]", "away_uname", awayUid + "-nick",
                "homeFcm", "[not]", "awayFcm", "tok-" + awayUid, "type", 2, "voor_for", "HOME", "voor_type", voorType,
                "match_ID", 7, "bet_coin", 200, "bet_status", 1);
    }

    @Test
    public void searchFindsOpenBetsAndAcceptingOneChargesTheStake() {
        match(7, 5, 1, midnight() + DAY);
        openBet("b1", "bob", "O50");
        openBet("b2", "bob", "O75");
        openBet("b3", uid, "O50");
        MatchDetailActivity a = detail("OFF", 7);
        // As away with voor O50 nothing matches, since every seeded creator holds the away side;
        // the toast says no result.
        click(a, btnBet, btnChooseAway, btnTypeVoor, btnVoorHome, btnVoor050, btnConfBetSearch);
        assertEquals(s(no_result), ShadowToast.getTextOfLatestToast());
        click(a, btnChooseHome, btnConfBetSearch);
        // The search screen is started for a result; its intent is replayed into a real
        // SearchBetActivity.
        Intent forResult = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(".SearchBetActivity", forResult.getComponent().getShortClassName());
        SearchBetActivity sa = Robolectric.buildActivity(SearchBetActivity.class, forResult).setup().get();
        ListView list = sa.findViewById(lvSearch);
        shadowOf(list).populateItems();
        // Only b1 is listed: b2 has voor O75 and b3 was made by the user.
        assertEquals(1, list.getChildCount());
        assertEquals("bob-nick 200", t(list.getChildAt(0), tvDate, tvCoin));
        list.getChildAt(0).findViewById(btnAccept).performClick();
        waitFor(sa::isFinishing);
        // The TreeMap sorts the keys so the map prints in a fixed order.
        assertEquals("{accepter_ID=" + uid + ", accepter_is=HOME, accepter_uname=ana, bet_ID=b1, bet_coin=200, creator_fcm=tok-bob}",
                new TreeMap<>(db.document("bet_accept_list/b1").get().getResult().getData()).toString());
        assertEquals(Activity.RESULT_OK, shadowOf(sa).getResultCode());
        // Hands the search's result back to the detail, which then charges the 200 stake: 500 -
        // 200 = 300.
        shadowOf(a).receiveResult(forResult, Activity.RESULT_OK, shadowOf(sa).getResultIntent());
        assertEquals("300 300 300 [7] " + s(bet_placed_success), after(a));
    }

    @Test
    public void guessRulesShowEachMessageThenTheConfirmedGuessIsWritten() {
        match(7, 5, 1, midnight() + DAY);
        MatchDetailActivity a = detail("OFF", 7);
        click(a, btnGuess);
        // Each entry is home, away and coins split on single spaces. A limit of -1 keeps empty
        // parts, so " 1 100" gives an empty home score and "2 1 " an empty amount. The guess
        // minimum is 50 coins.
        String[] steps = {" 1 100", "-1 1 100", "2  100", "2 -3 100", "2 1 ", "2 1 49", "2 1 501", "2 1 50"};
        String[] errors = {s(please_enter_score), "Score cannot be minus.", s(please_enter_score),
                "Score cannot be minus.", s(please_enter_amount), "Minimum coin 50", s(not_enough_coin), ""};
        TextView error = a.findViewById(tvErrorGuess);
        for (int i = 0; i < steps.length; i++) {
            String[] in = steps[i].split(" ", -1);
            type(a, edHomeScore, in[0]);
            type(a, edAwayScore, in[1]);
            type(a, edCoinGuess, in[2]);
            error.setText(null);
            click(a, btnConfGuess);
            assertEquals(errors[i], error.getText().toString());
        }
        // After the valid 50 round the button reads confirm.
        assertEquals(s(confirm), t(a, btnConfGuess));
        type(a, edCoinGuess, "600");
        click(a, btnConfGuess); // a changed amount is validated again
        assertEquals(s(not_enough_coin), error.getText().toString());
        type(a, edCoinGuess, "120");
        // The first click validates 120 and the second writes it; 500 - 120 = 380.
        click(a, btnConfGuess, btnConfGuess);
        assertEquals("2 1 120 1 " + uid + " ana 7", only("guess", "guess_home_score", "guess_away_score", "guess_coin",
                "guess_status", "guess_UID", "guess_uname", "match_ID"));
        assertEquals("380 380 380 [7] " + s(guess_placed_success), after(a));
    }

    @Test
    public void myBetsListNewestFirstWithOpenInPlayAndFinishedRows() {
        // s1 was two days ago and finished, o1 is in two days and open, and p1 is an hour back and
        // in play. x1 leaves the user out of peserta, so three rows remain.
        doc("bets/s1", 11, "bet_status", 3, "match_timestamp", midnight() - 2 * DAY, "home_score", 2, "away_score", 1,
                "home_get_coin", 200, "away_get_coin", -200);
        doc("bets/o1", 12, "bet_status", 1, "match_timestamp", midnight() + 2 * DAY, "home_uname", "[not]", "away_uname", "ana",
                "type", 2, "voor_for", "HOME", "voor_type", "O75");
        doc("bets/p1", 13, "bet_status", 2, "match_timestamp", midnight() - 3600);
        doc("bets/x1", 14, "bet_status", 1, "match_timestamp", midnight(), "peserta", Arrays.asList("bob"));
        BetActivity a = start(BetActivity.class);
        ViewGroup list = a.findViewById(recyBet);
        waitFor(() -> list.getChildCount() == 3);
        // Rows come newest match first: o1, then p1, then s1.
        View open = list.getChildAt(0), inPlay = list.getChildAt(1), done = list.getChildAt(2);
        // The "[not]" home name is shown as "( ? )".
        assertEquals("H12 ( ? ) ana 150", t(open, tvHome, tvUnameHome, tvUnameAway, tvBetCoin));
        // voor_for HOME with O75 puts the v075 image on the home side.
        assertEquals(R.drawable.v075, shadowOf(((ImageView) open.findViewById(ivVoorHome)).getDrawable()).getCreatedFromResId());
        assertEquals("In Play", t(inPlay, tvFinish));
        // The home winnings show with a sign; tvBetCoin shows the away side's -200.
        assertEquals("Finished 2 1 +200 -200", t(done, tvFinish, tvHomeScore, tvAwayScore, tvCoinHome, tvBetCoin));
        open.performClick();
        assertEquals(".MatchDetailActivity ON 12 500 ana", opened(a));
    }

    @Test
    public void myGuessesListByStatusWithResultFrames() {
        // g1 won 100 coins and g2 got 0; g3 is still open, and g4 is bob's and is not listed.
        doc("guess/g1", 21, "guess_status", 2, "coin_got", 100, "home_score", 2, "away_score", 1);
        doc("guess/g2", 22, "guess_status", 2, "coin_got", 0, "home_score", 0, "away_score", 0);
        doc("guess/g3", 23, "guess_status", 1, "guess_home_score", 3, "guess_away_score", 0, "guess_coin", 70);
        doc("guess/g4", 24, "guess_status", 1, "guess_UID", "bob");
        // k runs 10 to 27, giving 18 finished guesses. With g1, g2 and g3 the user has 21, and the
        // list shows 20.
        for (int k = 10; k < 28; k++) // 21 of the user's guesses: only the first 20 by status are listed
            doc("guess/gx" + k, 30 + k, "guess_status", 3);
        GuessActivity a = start(GuessActivity.class);
        ListView list = a.findViewById(lvGuess);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(20, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // Ordered by status, so g3 (status 1) comes first, then g1 and g2 (status 2).
        View open = list.getChildAt(0), won = list.getChildAt(1), lost = list.getChildAt(2);
        // An open guess shows its own score and stake, with the reward as "( ? )".
        assertEquals("H23 3 0 70 ( ? )", t(open, tv_team_home, tvGuessHome, tvGuessAway, tvCoinAmount, tvCoinReward));
        assertEquals(R.drawable.bg_grey_whitestroke, bg(open));
        assertEquals("2 1 100", t(won, tv_score_home, tv_score_away, tvCoinReward));
        assertEquals(R.drawable.bg_grey_greenstroke, bg(won));
        assertEquals(R.drawable.bg_grey_redstroke, bg(lost));
        // Position 1 is g1, which opens match 21 as an ON detail.
        shadowOf(list).performItemClick(1);
        assertEquals(".MatchDetailActivity ON 21 500 ana", opened(a));
    }

    @Test
    public void noBetsOrGuessesShowTheEmptyTextAndCreateOpensMatches() {
        for (Class<? extends Activity> c : Arrays.asList(BetActivity.class, GuessActivity.class)) {
            Activity a = start(c);
            boolean bets = c == BetActivity.class;
            // With no documents each screen shows its empty text and its create button.
            waitFor(() -> vis(a, bets ? tvNoBet : tvNoGuess) == View.VISIBLE);
            assertEquals(View.VISIBLE, vis(a, bets ? btnCreateBet : btnCreateGuess));
            click(a, bets ? btnCreateBet : btnCreateGuess);
            assertEquals(".MatchActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
            // The create button opens the match list and finishes the empty screen.
            assertTrue(a.isFinishing());
        }
    }
}
