package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import bridetix.ball.tools.NetworkUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Clock;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared steps of the job tests: empty stand-ins, the connectivity setting, waiting and following intents. */
final class TestSupport {
    private static ServerSocket listening;

    private TestSupport() {
    }

    /** Empties every stand-in and lets AsyncTasks run side by side, as the app's loops need. */
    static void reset() {
        FirebaseAuth.reset();
        FirebaseFirestore.reset();
        FirebaseStorage.reset();
        FirebaseDatabase.reset();
        FirebaseMessaging.reset();
        FirebaseAnalytics.reset();
        GraphRequest.reset();
        AccessToken.reset();
        NetworkUtils.cancelCheck();
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
    }

    /** Writes app_config to the Realtime Database, as the back end does. */
    static void appConfig(boolean redeemNotif, long redeemNotifMin, String adsDashboard) {
        Map<String, Object> config = new HashMap<>();
        config.put("redeem_available", true);
        config.put("redeem_available_notif", redeemNotif);
        config.put("redeem_notif_min", redeemNotifMin);
        config.put("pref_ads_dashboard", adsDashboard);
        FirebaseDatabase.getInstance().getReference("app_config").updateChildren(config);
    }

    /** Points NetworkUtils' check at a listening port on this machine (online) or a closed one (offline). */
    static void setOnline(boolean online) throws IOException {
        if (listening == null) {
            listening = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        int port = listening.getLocalPort();
        if (!online) {
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
        }
        System.setProperty("bridetix.ball.online_check", "127.0.0.1:" + port);
    }

    /** Runs the main looper (and its clock, by step) until the condition holds; background threads run meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000);
    }

    static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // real time: Robolectric's clock only moves when the looper is idled
        long end = Clock.systemUTC().millis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (Clock.systemUTC().millis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for {@code from} to start an activity, checks its class and returns its intent. */
    static Intent opened(Activity from, Class<?> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for {@code from} to start an activity, checks its class, and starts it as the host would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, opened(from, expected)).setup().get();
    }

    /** A 4x4 PNG: once loaded it tells itself from the 48x48 placeholders by its width. */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Whether the view shows a loaded bitmap of that width (a placeholder's differs). */
    static boolean showsWidth(ImageView view, int width) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    /** Writes a Firestore document from field, value pairs, as the back end does. */
    static void doc(String path, Object... fieldsAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int k = 0; k < fieldsAndValues.length; k += 2) {
            fields.put((String) fieldsAndValues[k], fieldsAndValues[k + 1]);
        }
        FirebaseFirestore.getInstance().document(path).set(fields);
    }
}
