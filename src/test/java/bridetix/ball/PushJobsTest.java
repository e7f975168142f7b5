/*
 * Tests the FBSMsg messaging service and NotifActivity. setUp builds the service through
 * Robolectric and keeps the app's preferences and NotificationManager. receive() turns key-value
 * pairs into a data message, hands it to onMessageReceived and returns the notification posted
 * under id 1, or null. The tests cover match results for involved matches only, and the accepted,
 * news and custom switches. They also check that other actions post nothing, that a new token is
 * stored with the topic subscribed, and NotifActivity's title and layout.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.data.MatchInvolvementStore;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Push jobs: FBSMsg created as the host creates the manifest's messaging service; NotifActivity started directly. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Context context;
    private SharedPreferences prefs;
    private NotificationManager manager;
    private FBSMsg service;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(PrefKeys.prefName, 0);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.buildService(FBSMsg.class).create().get();
    }

    /** Hands the service a data message; returns the notification it posted, or null. */
    private Notification receive(String... keyValues) {
        // Cancelling first means a notification from an earlier call cannot stand in for this one,
        // so null really means nothing was posted.
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        // The arguments must come in pairs; an odd count reads past the end and throws.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
        // Every notification these tests check is read back under id 1.
        return shadowOf(manager).getNotification(1);
    }

    private static void assertShown(Notification n, String title, String text) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent must open MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aResultOfAnInvolvedMatchIsNotifiedOnce() {
        // Matches 7 and 9 are both involved; the result for 7 is sent first.
        MatchInvolvementStore.addInvolvedMatch(prefs, 7);
        MatchInvolvementStore.addInvolvedMatch(prefs, 9);
        String[] result = {"action", "match_result", "match_id", "7", "home_team_name", "Arema",
                "away_team_name", "Persib", "home_score", "2", "away_score", "1"};
        // The text joins the team names with the scores in brackets.
        assertShown(receive(result), context.getString(R.string.match_result), "Arema (2) - (1) Persib");
        // Notifying match 7 removes it from the involved list, leaving only 9.
        assertEquals("[9]", prefs.getString(PrefKeys.matchInvolve, ""));
        // The same result again posts nothing, since 7 is no longer involved.
        assertEquals(null, receive(result));
        // Index 3 is the match_id value, so the same message now names match 9.
        result[3] = "9";
        prefs.edit().putBoolean(PrefKeys.cbMatchResult, false).commit();
        // With the match-result switch off, involved match 9 gets no notification.
        assertEquals(null, receive(result));
    }

    @Test
    public void acceptedNewsAndCustomFollowTheirSwitches() {
        String[] accepted = {"action", "accepted", "nickname", "bob", "betID", "b1"};
        // Accepted challenges are shown without any switch being set, and stop once cbAccepted is
        // false.
        assertShown(receive(accepted), context.getString(R.string.challenge_accepted),
                "bob " + context.getString(R.string.accepted_your_challenge));
        prefs.edit().putBoolean(PrefKeys.cbAccepted, false).commit();
        assertEquals(null, receive(accepted));

        String[] news = {"action", "news", "title", "Big match", "body", "Derby tonight"};
        // News stays silent until cbNews is set to true.
        assertEquals(null, receive(news));
        prefs.edit().putBoolean(PrefKeys.cbNews, true).commit();
        assertShown(receive(news), "Big match", "Derby tonight");
        assertShown(receive("action", "custom", "title", "Hi", "body", "Coins doubled"), "Hi", "Coins doubled");

        // A pref action, an unknown action and an empty message post nothing, and nothing was left
        // behind.
        assertEquals(null, receive("action", "pref"));
        assertEquals(null, receive("action", "other", "title", "x", "body", "y"));
        assertEquals(null, receive());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aSecondAcceptedChallengeOpensItsOwnBetInTheSameChannel() {
        receive("action", "accepted", "nickname", "bob", "betID", "b1");
        // The second accepted message replaces the first under id 1 and carries its own betID.
        Notification n = receive("action", "accepted", "nickname", "cid", "betID", "b2");
        assertEquals("b2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("betID"));
        // Both notifications share one channel.
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
    }

    @Test
    public void aNewTokenIsStoredAndTheTopicSubscribed() {
        // The token is stored in preferences and the service subscribes to the beball topic.
        service.onNewToken("tok-1");
        assertEquals("tok-1", prefs.getString(PrefKeys.fcmToken, ""));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("beball"));
    }

    @Test
    public void notifActivityShowsItsLayoutUnderTheTitle() {
        // Started directly with a bare intent.
        NotifActivity a = Robolectric.buildActivity(NotifActivity.class, new Intent(context, NotifActivity.class)).setup().get();
        assertEquals(context.getString(R.string.notification), a.getActionBar().getTitle());
        ViewGroup content = a.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // The content view holds a single FrameLayout under the action bar title.
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
