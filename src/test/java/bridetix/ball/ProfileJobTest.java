/*
 * Tests ProfileActivity started with the picUrl and nickname extras. setUp signs in anonymously
 * and seeds the user document with 1000 coins, plus another user who owns the nickname Taken.
 * save() types a nickname, presses save and waits until either a field error or a started activity
 * appears. The first test loads a red 50x30 PNG from a temp file, saves a nickname and checks the
 * stored nickname, the kept coins, the MainActivity start and the uploaded 240-pixel JPEG. The
 * second checks the placeholder and the refusal of an empty or taken nickname.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/** The profile step: ProfileActivity started as LoginActivity starts it, after a sign-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        FirebaseAuth.getInstance().signInAnonymously();
        uid = FirebaseAuth.getInstance().getUid();
        // the back end's user document, which LoginActivity waits for before opening the profile
        FirebaseFirestore.getInstance().document("users/" + uid).set(Collections.singletonMap("coin_have", 1000));
        // A nickname owned by another user, for the taken-nickname check.
        FirebaseFirestore.getInstance().document("users/other").set(Collections.singletonMap("nickname", "Taken"));
    }

    /** The intent LoginActivity's profile wait builds. */
    private static ProfileActivity open(String picUrl, String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("picUrl", picUrl).putExtra("nickname", nickname);
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static Bitmap shown(ProfileActivity profile) {
        return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.ivProfile)).getDrawable()).getBitmap();
    }

    private static EditText save(ProfileActivity profile, String nick) {
        EditText nickInput = profile.findViewById(R.id.edNick);
        // Clearing the old error keeps a message from an earlier save from ending the wait below
        // at once.
        nickInput.setError(null);
        nickInput.setText(nick);
        profile.findViewById(R.id.btnSave).performClick();
        // peek leaves the started intent in place, so the test can still read it with
        // getNextStartedActivity.
        TestSupport.waitFor(() -> nickInput.getError() != null || shadowOf(profile).peekNextStartedActivity() != null);
        return nickInput;
    }

    @Test
    public void saveUploadsThePictureStoresTheNicknameAndOpensMain() throws Exception {
        Bitmap picture = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = File.createTempFile("fbpic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The spaces around the nickname test trimming; the picture is a file URI.
        ProfileActivity profile = open(file.toURI().toString(), " Ana Silva ");
        assertEquals("Ana Silva", ((EditText) profile.findViewById(R.id.edNick)).getText().toString());
        // A width of 50 shows the file's bitmap has replaced the placeholder.
        TestSupport.waitFor(() -> shown(profile).getWidth() == 50);

        assertNull(save(profile, "Ana Silva").getError());
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> user = FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getData();
        assertEquals("Ana Silva", user.get("nickname"));
        // The coin_have seeded in setUp survives the save, so writing the nickname keeps the
        // document's other fields.
        assertEquals(1000L, user.get("coin_have"));
        URL uploaded = new URL(FirebaseStorage.getInstance().getReference("users/" + uid + ".jpg").getDownloadUrl().getResult().toString());
        try (InputStream in = uploaded.openStream()) {
            Bitmap jpg = BitmapFactory.decodeStream(in);
            // The 50x30 source comes back as a 240-pixel-wide JPEG.
            assertEquals(240, jpg.getWidth());
            int px = jpg.getPixel(120, 120);
            // JPEG is lossy, so the centre pixel is checked as mostly red rather than exactly
            // Color.RED.
            assertTrue(Color.red(px) > 200 && Color.green(px) < 60);
        }
    }

    @Test
    public void emptyOrTakenNicknameIsRefusedAndThePlaceholderShows() {
        // an anonymous user: no picture to load, so the defpro_m placeholder stays
        ProfileActivity profile = open("", "");
        Bitmap placeholder = BitmapFactory.decodeResource(profile.getResources(), R.drawable.defpro_m);
        // The condition is true at once; the call only gives any image loading its chance to run.
        TestSupport.waitFor(() -> true);
        // sameAs compares the pixels of the shown bitmap and the decoded defpro_m resource.
        assertTrue(shown(profile).sameAs(placeholder));

        assertEquals(profile.getString(R.string.please_input_nickname), save(profile, "").getError().toString());
        assertEquals(profile.getString(R.string.choose_another_nick), save(profile, "Taken").getError().toString());
        assertNull(shadowOf(profile).getNextStartedActivity());
        // No nickname was written after either refusal.
        assertEquals(null, FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getData().get("nickname"));
    }
}
