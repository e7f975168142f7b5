/*
 * Exercises MainActivity once a user is signed in: the dashboard numbers and prefs, the today and
 * bet grids, navigation, back-to-exit, rewards and the interstitial. Before each test the shared
 * state is reset and the app is put online. The app config is set with the notice on, a threshold
 * of 1000 and "BIG", and the looper's clock is moved to real time. The class config makes the app
 * read that looper clock, so idleFor can push the app past cooldowns, the exit window or a day
 * boundary. user() must run before start() for anything to load. Private fields waitTask and
 * interstitialAd are read by reflection to observe state the views don't show.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.tools.NetworkUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MainActivity's jobs: dashboard, today's matches and pending bets, navigation, rewards, interstitial. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "bridetix.ball") // the app's System.currentTimeMillis() then reads the looper's clock
public class MainJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened with mode 0 under the app's pref name, so the test reads the same file MainActivity
     * writes.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(PrefKeys.prefName, 0);
    /**
     * Set by user(); it stays null in tests that never call it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setOnline(true);
        TestSupport.appConfig(true, 1000, "BIG");
        SystemClock.setCurrentTimeMillis(Clock.systemUTC().millis()); // the looper's clock starts near 1970
    }

    /** Signs in and writes users/<uid> as the back end does. */
    private void user(String nickname, long coins) {
        // Every call uses the same email. In dashboardShowsTheUserAndStoresThePrefs the shown name
        // "cara" matches that email's local part, because the stored nickname is "[not_set]".
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cara@example.com", "secret1");
        uid = FirebaseAuth.getInstance().getUid();
        Map<String, Object> u = new HashMap<>();
        u.put("nickname", nickname);
        u.put("email", "cara@example.com");
        u.put("coin_have", coins);
        u.put("num_win", 3);
        u.put("num_lose", 2);
        u.put("num_draw", 1);
        // The stats 3, 2, 1 and 6 are what the dashboard test expects in the win, lose, draw and
        // total fields.
        u.put("num_bet", 6);
        FirebaseFirestore.getInstance().document("users/" + uid).set(u);
    }

    /** Starts MainActivity as IntroActivity does and waits until both grids have loaded. */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup();
        View bets = c.get().findViewById(R.id.recyBet), noBet = c.get().findViewById(R.id.tvNoBet);
        // Loading counts as done once the bet grid and its empty text differ in visibility, which
        // holds whether bets were found or not. The wait relies on both sharing a visibility until
        // then.
        TestSupport.waitFor(() -> bets.getVisibility() != noBet.getVisibility());
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String opened(Activity a) {
        // getNextStartedActivity consumes the intent, so each call reports a new start, or null
        // when there is none.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void dashboardShowsTheUserAndStoresThePrefs() throws Exception {
        user("[not_set]", 1500);
        // The thumbnail is uploaded under the path the dashboard loads the profile picture from,
        // so the ImageView check below can pass.
        FirebaseStorage.getInstance().getReference("users/thumb@92_" + uid + ".jpg").putBytes(TestSupport.png());
        MainActivity main = start().get();
        assertEquals("cara", text(main, R.id.tvNickname));
        assertEquals("1500", text(main, R.id.tvCoin));
        assertEquals(Arrays.asList("3", "2", "1", "6"), Arrays.asList(text(main, R.id.tvNumWin),
                text(main, R.id.tvNumLose), text(main, R.id.tvNumDraw), text(main, R.id.tvNumTotal)));
        // The coin count is stored as a long pref, and the whole user document is stored as JSON
        // under "userdata".
        assertEquals(1500, prefs.getLong(PrefKeys.coinHave, 0));
        assertEquals("cara@example.com", new JSONObject(prefs.getString("userdata", "{}")).getString("email"));
        // 1500 coins is at least the 1000 set in setUp with the notice on, so the redeem notice is
        // visible.
        assertTrue(shown(main, R.id.tvCoinRedeemNotif));
        assertEquals("BIG", prefs.getString(PrefKeys.confAdsDashboard, ""));
        // no match today and no open bet: the texts show instead of the grids
        assertTrue(shown(main, R.id.tvNoMatch) && shown(main, R.id.tvNoBet) && !shown(main, R.id.recyToday));
        ImageView profile = main.findViewById(R.id.ivProfile);
        // The wait ends once the profile image shows the uploaded picture, judged by
        // TestSupport.showsWidth with width 4.
        TestSupport.waitFor(() -> TestSupport.showsWidth(profile, 4));
        // the next start puts the banner in the box container
        MainActivity next = start().get();
        assertTrue(((ViewGroup) next.findViewById(R.id.layoutAdsKotakDashboard)).getChildAt(0) instanceof AdView);
        // With "BIG" stored, the banner goes only into the box container and the other ad
        // container stays empty.
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.layoutAdsDashboard)).getChildCount());
    }

    @Test
    public void fewCoinsOrNoticeOffHidesTheRedeemNotice() throws Exception {
        user("cara", 999);
        // 999 is below the 1000 from setUp, so the notice is hidden.
        assertFalse(shown(start().get(), R.id.tvCoinRedeemNotif));
        // The notice is switched off and the threshold lowered to 10, so 999 coins would pass the
        // threshold yet the notice must stay hidden.
        TestSupport.appConfig(false, 10, "SMALL");
        MainActivity main = start().get();
        assertEquals("cara", text(main, R.id.tvNickname));
        assertFalse(shown(main, R.id.tvCoinRedeemNotif));
    }

    @Test
    public void signedOutGoesToLogin() throws Exception {
        // No user is signed in, so MainActivity must send the user to LoginActivity, show the
        // logout toast and finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertEquals(context.getString(R.string.youvebeenlogout), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // About a second of sleeping and idling gives the background check time to post its
        // result; the test fails only if that result throws.
        for (int k = 0; k < 20; k++) { // the started online check must not go on to load a user
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nothingLoadedAfterFifteenSecondsShowsTheNoInternetPanelUntilLeft() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dan@example.com", "secret1"); // no users/<uid> document
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        // The panel is expected after about 15 s of nothing loading, so the wait allows up to 25
        // s.
        TestSupport.waitFor(() -> shown(main, R.id.dialog_nointernet), 25000);
        main.onBackPressed();
        main.onBackPressed(); // leaving cancels the wait, which then ends
        Field wait = MainActivity.class.getDeclaredField("waitTask");
        wait.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) wait.get(main);
        // The private waitTask is read by reflection and must reach FINISHED within 3 s after the
        // activity is left.
        TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 3000);
    }

    /**
     * Today at hour:00:00 in the default time zone, as epoch seconds. The milliseconds are not
     * cleared, but dividing by 1000 drops them, so today(20) + 86400 is exactly 20:00 tomorrow.
     */
    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static void match(long id, long status, long time, long home, String homeName, String awayName) {
        // The away team id is always home + 1, so match 101 uses teams 7 and 8, and match 102 uses
        // teams 9 and 10.
        TestSupport.doc("matches/" + id, "match_id", id, "status_int", status, "timestamp", time, "liga_id", 5, "liga_name", "Liga",
                "home_team_id", home, "away_team_id", home + 1, "home_team_name", homeName, "away_team_name", awayName);
    }

    private static void bet(String id, String player, long status, long matchId) {
        // Every bet is against team ids 7 and 8 at 20:00 today; the "[not]" away name is expected
        // to show as "( ? )".
        TestSupport.doc("bets/" + id, "peserta", Arrays.asList(player), "bet_status", status, "match_ID", matchId,
                "home_team_ID", 7, "away_team_ID", 8, "home_team_name", "Lions", "away_team_name", "Tigers",
                "home_uname", "cara", "away_uname", "[not]", "bet_coin", 100, "match_timestamp", today(20), "type", 1);
    }

    private static View cell(Activity a, int grid, int row, int col) {
        // Each grid holds rows, and each row holds cells, so a cell is addressed by row and then
        // column.
        return ((ViewGroup) ((ViewGroup) a.findViewById(grid)).getChildAt(row)).getChildAt(col);
    }

    @Test
    public void todaysMatchesAndPendingBetsFillTheGridsAndOpenTheDetail() throws Exception {
        user("cara", 1500);
        match(101, 1, today(20), 7, "Lions", "Tigers");
        match(102, 1, today(18), 9, "Bears", "Wolves");
        // Match 103 is tomorrow and match 104 has status 2, so neither is expected in today's
        // grid; only 101 and 102 are.
        match(103, 1, today(20) + 86400, 11, "Tomorrow", "Match");
        match(104, 2, today(12), 13, "Finished", "Match");
        // Crests for teams 7 to 10 cover both of today's matches.
        for (int team = 7; team <= 10; team++) {
            FirebaseStorage.getInstance().getReference("teams/thumb@92_" + team + ".png").putBytes(TestSupport.png());
        }
        bet("b1", uid, 1, 101);
        bet("b2", uid, 3, 102);
        // Only b1 is expected in the bet grid: b2 has status 3, and b3 belongs to another player.
        bet("b3", "someone-else", 0, 102);
        MainActivity main = start().get();
        assertFalse(shown(main, R.id.tvNoMatch));
        ViewGroup today = main.findViewById(R.id.recyToday);
        assertEquals(1, today.getChildCount());
        View first = cell(main, R.id.recyToday, 0, 0), second = cell(main, R.id.recyToday, 0, 1);
        // Match 102 at 18:00 comes before match 101 at 20:00, and the time is shown as hours and
        // minutes.
        assertEquals("Bears 18:00 Wolves", ((TextView) first.findViewById(R.id.tvHome)).getText() + " "
                + ((TextView) first.findViewById(R.id.tvTime)).getText() + " " + ((TextView) first.findViewById(R.id.tvAway)).getText());
        assertEquals("Lions", ((TextView) second.findViewById(R.id.tvHome)).getText().toString());
        ImageView crest = second.findViewById(R.id.ivAway);
        TestSupport.waitFor(() -> TestSupport.showsWidth(crest, 4));
        ViewGroup bets = main.findViewById(R.id.recyBet);
        assertEquals(1, bets.getChildCount());
        assertEquals(1, ((ViewGroup) bets.getChildAt(0)).getChildCount());
        assertEquals("( ? )", ((TextView) cell(main, R.id.recyBet, 0, 0).findViewById(R.id.tvUnameAway)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A match cell opens the detail with dataType OFF and the match as JSON in data, along
        // with the user's coins and nickname.
        assertEquals("OFF", detail.getStringExtra("dataType"));
        assertEquals(102, new JSONObject(detail.getStringExtra("data")).getLong("match_id"));
        assertEquals(1500, detail.getLongExtra("coinHave", 0));
        assertEquals("cara", detail.getStringExtra("nickname"));
        cell(main, R.id.recyBet, 0, 0).performClick();
        detail = shadowOf(main).getNextStartedActivity();
        // A bet cell opens the detail with dataType ON and only the match id, here 101 from b1.
        assertEquals("ON", detail.getStringExtra("dataType"));
        assertEquals(101, detail.getLongExtra("matchID", 0));
    }

    @Test
    public void navigationOpensEachScreenAndBackTwiceLeaves() throws Exception {
        user("cara", 1500);
        MainActivity main = start().get();
        // views and screens are parallel arrays: the k-th click must start the k-th screen.
        int[] views = {R.id.btnBottomBet, R.id.btnBottomGuess, R.id.btnBottomMatches, R.id.btnBottomSetting,
                R.id.todayViewAll, R.id.todayViewAllBet, R.id.tvNickname, R.id.ivProfile};
        Class<?>[] screens = {BetActivity.class, GuessActivity.class, MatchActivity.class, SettingActivity.class,
                MatchActivity.class, BetActivity.class, SettingActivity.class, SettingActivity.class};
        for (int k = 0; k < views.length; k++) {
            main.findViewById(views[k]).performClick();
            assertEquals(screens[k].getName(), opened(main));
        }
        int[] items = {R.id.menu_redeem, R.id.menu_coin_history};
        screens = new Class<?>[]{RedeemActivity.class, CoinHistoryActivity.class};
        for (int k = 0; k < items.length; k++) {
            main.findViewById(R.id.layoutCoin).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The coin popup's listener is called directly with the menu item, because the shadow
            // does not show a real popup.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[k]));
            assertEquals(screens[k].getName(), opened(main));
        }

        main.onBackPressed();
        assertEquals(context.getString(R.string.press_once_to_exit), ShadowToast.getTextOfLatestToast());
        // 2600 ms is past the exit window, so the next back only shows the toast again.
        // shownToastCount then counts both toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        main.onBackPressed(); // too late: asks again
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This back falls within the window opened by the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static List<Map<String, Object>> claims() {
        List<Map<String, Object>> found = new ArrayList<>();
        // Reads every claim document in the collection named by PrefKeys.claimRewardSuffix.
        for (QueryDocumentSnapshot d : FirebaseFirestore.getInstance().collection(PrefKeys.claimRewardSuffix).get().getResult()) found.add(d.getData());
        return found;
    }

    @Test
    public void dailyRewardOncePerDayAndVideoRewardsAfterTheirCooldown() throws Exception {
        user("cara", 1500);
        MainActivity main = start().get();
        assertTrue(shown(main, R.id.layoutReward) && shown(main, R.id.btnDaily));
        // The video buttons appear only once their ads have loaded, so they are waited for, unlike
        // the daily button.
        TestSupport.waitFor(() -> shown(main, R.id.btnVid1) && shown(main, R.id.btnVid2));
        main.findViewById(R.id.btnDaily).performClick();
        assertFalse(shown(main, R.id.btnDaily));
        TestSupport.waitFor(() -> shown(main, R.id.tvRewardCoin));
        Map<String, Object> claim = claims().get(0);
        long coin = (Long) claim.get("coin");
        assertTrue(coin >= 100 && coin <= 300);
        assertEquals(uid, claim.get("UID"));
        // The claim carries the UID and a hash of the coin amount salted with it; for example, a
        // coin of 150 must match hashWithSalt(150, uid).
        assertEquals(NetworkUtils.hashWithSalt((int) coin, uid), claim.get("hash"));
        assertEquals("You Win " + coin + " Coins!", text(main, R.id.tvRewardCoin));
        main.findViewById(R.id.btnRewardOk).performClick();

        main.findViewById(R.id.btnVid1).performClick();
        // Both video buttons hide while one reward is running.
        assertFalse(shown(main, R.id.btnVid1) || shown(main, R.id.btnVid2));
        TestSupport.waitFor(() -> claims().size() == 2 && shown(main, R.id.tvRewardCoin));
        assertEquals("You Win 200 Coins!", text(main, R.id.tvRewardCoin));
        // Video 1 always pays 200 coins, so a second claim document with 200 and this UID must
        // exist.
        assertTrue(claims().stream().anyMatch(m -> m.get("coin").equals(200L) && uid.equals(m.get("UID"))));
        // the ad is loaded again: video 2 is back, video 1 waits for its cooldown
        TestSupport.waitFor(() -> shown(main, R.id.btnVid2));
        assertFalse(shown(main, R.id.btnVid1));

        // A new start on the same day must not offer the daily reward again.
        assertFalse(shown(start().get(), R.id.btnDaily)); // the same day
        // Advancing the looper clock by a day moves the app's time forward, which both reopens the
        // daily reward and ends video 1's cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        MainActivity nextDay = start().get();
        assertTrue(shown(nextDay, R.id.btnDaily));
        TestSupport.waitFor(() -> shown(nextDay, R.id.btnVid1));
    }

    @Test
    public void interstitialShowsOnReturnFromAScreenPastTheInterval() throws Exception {
        user("cara", 1500);
        ActivityController<MainActivity> c = start();
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        // The private ad is read by reflection; isLoaded turning false is taken as the ad having
        // been shown.
        InterstitialAd ad = (InterstitialAd) field.get(c.get());
        assertTrue(ad.isLoaded());
        // Thirty-one seconds away with no screen opened must not show the ad.
        away(c, 31); // no screen opened
        assertTrue(ad.isLoaded());
        c.get().findViewById(R.id.btnBottomBet).performClick();
        // After opening BetActivity, ten seconds away is still too soon.
        away(c, 10); // within the interval
        assertTrue(ad.isLoaded());
        away(c, 31);
        assertFalse(ad.isLoaded()); // shown
        // Idling lets the ad load again after being shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded()); // loaded again
        away(c, 31); // closed: no screen opened since
        assertTrue(ad.isLoaded());
    }

    private static void away(ActivityController<MainActivity> c, int seconds) {
        // Pausing, advancing the looper clock and then resuming stands in for time spent on
        // another screen and the return to MainActivity.
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        c.resume();
    }
}
