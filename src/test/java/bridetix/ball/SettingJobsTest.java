/*
 * Drives SettingActivity under Robolectric with a signed-in account: setUp clears shared Firebase
 * and task state and creates the user, user() writes users/<id> profiles, and open() builds the
 * activity and waits for its loader to hide. The tests cover notification checkboxes kept in
 * shared preferences, entering a nickname that must be free, Facebook linking and logout through
 * the login activity's result, a profile photo picked by gallery or camera behind runtime
 * permissions, then cropped, saved and uploaded, and the toasts shown when Firestore is offline.
 * chooseFromMenu and decode serve the photo tests.
 */
package bridetix.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import bridetix.ball.constant.PrefKeys;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.util.HashMap;
import java.util.Map;

/** The settings jobs: SettingActivity started from MainActivity's plain intent, signed in, users/<uid> written. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private Context context;
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        uid = FirebaseAuth.getInstance().getUid();
    }

    /**
     * The profile has a nickname, an email made from the id and coin_have 500; the nickname test
     * checks that saving keeps coin_have.
     */
    private void user(String id, String nickname) {
        Map<String, Object> user = new HashMap<>();
        user.put("nickname", nickname);
        user.put("email", id + "@example.com");
        user.put("coin_have", 500);
        FirebaseFirestore.getInstance().document("users/" + id).set(user);
    }

    /**
     * The loader hides once the profile read ends, whether it succeeded or failed, as the offline
     * test relies on.
     */
    private SettingActivity open() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(context, SettingActivity.class)).setup().get();
        View loading = a.findViewById(R.id.layoutLoading);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void switchesShowAndStoreTheChoicesFBSMsgReads() throws Exception {
        // Starting from MainActivity needs a profile, a reachable connectivity check and
        // app_config before it opens settings from the bottom button.
        user(uid, "ana");
        // Points the connectivity check at a listening loopback port, so the app sees itself
        // online.
        TestSupport.setOnline(true);
        TestSupport.appConfig(false, 1000, "SMALL");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        main.findViewById(R.id.btnBottomSetting).performClick();
        SettingActivity a = TestSupport.follow(main, SettingActivity.class);
        assertEquals(a.getString(R.string.setting), a.getActionBar().getTitle());
        View loading = a.findViewById(R.id.layoutLoading);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        CheckBox match = a.findViewById(R.id.cbMatchResult), accepted = a.findViewById(R.id.cbAccepted), news = a.findViewById(R.id.cbNews);
        // Defaults are match and accepted on and news off, the same defaults the preference reads
        // below fall back on.
        assertTrue(match.isChecked() && accepted.isChecked() && !news.isChecked());
        // Each click toggles a box and writes its preference at once; no save button is involved.
        match.performClick();
        accepted.performClick();
        news.performClick();
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.prefName, 0);
        assertFalse(prefs.getBoolean(PrefKeys.cbMatchResult, true));
        assertFalse(prefs.getBoolean(PrefKeys.cbAccepted, true));
        assertTrue(prefs.getBoolean(PrefKeys.cbNews, false));
        // A fresh activity reads the toggled values back from preferences.
        a = open();
        assertFalse(((CheckBox) a.findViewById(R.id.cbMatchResult)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cbNews)).isChecked());
    }

    @Test
    public void anUnsetNicknameIsSavedOnceAndOnlyWhenFree() {
        // An unset nickname makes the edit field visible instead of the text view.
        user(uid, PrefKeys.notSetValue);
        user("other", "bob");
        SettingActivity a = open();
        EditText input = a.findViewById(R.id.edNick);
        TextView text = a.findViewById(R.id.tvNick);
        View save = a.findViewById(R.id.btnSave);
        assertEquals(View.VISIBLE, input.getVisibility());
        // Saving empty sets please_input_nickname on the field without any lookup.
        save.performClick();
        assertEquals(a.getString(R.string.please_input_nickname), input.getError().toString());
        // "bob" belongs to users/other, so the asynchronous check sets choose_another_nick and
        // leaves that document as it was.
        input.setText("bob");
        save.performClick();
        TestSupport.waitFor(() -> input.getError() != null && input.getError().toString().equals(a.getString(R.string.choose_another_nick)));
        assertEquals("bob", FirebaseFirestore.getInstance().document("users/other").get().getResult().getData().get("nickname"));
        // A free name is saved: the text view shows it and the save button becomes INVISIBLE.
        input.setText("ana");
        save.performClick();
        TestSupport.waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertEquals("ana", text.getText().toString());
        assertEquals(View.INVISIBLE, save.getVisibility());
        Map<String, Object> stored = FirebaseFirestore.getInstance().document("users/" + uid).get().getResult().getData();
        assertEquals("ana", stored.get("nickname"));
        // Stored as the int 500 but read back from Firestore as the long 500L; saving the nickname
        // kept the field.
        assertEquals(500L, stored.get("coin_have"));

        // With the nickname now set, a new visit shows only the text view.
        SettingActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.edNick).getVisibility());
        assertEquals("ana", ((TextView) again.findViewById(R.id.tvNick)).getText().toString());
    }

    @Test
    public void aSetNicknameKeepsAfterLinkingAndLogoutSignsOutOfBoth() {
        user(uid, "ana");
        // Registers the Facebook profile returned for the token "fb-ana".
        GraphRequest.addProfile("fb-ana", "Ana Fb", "http://127.0.0.1:1/ana.jpg");
        SettingActivity a = open();
        View icon = a.findViewById(R.id.ivFbC);
        icon.performClick();
        // Tapping the icon starts the login for a result; answering it with an access_token extra
        // completes the link.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-ana"));
        TestSupport.waitFor(() -> icon.getVisibility() == View.GONE);
        // The nickname was already set, so linking neither shows the edit field nor replaces the
        // name.
        assertEquals(View.GONE, a.findViewById(R.id.edNick).getVisibility());
        assertEquals("ana", ((TextView) a.findViewById(R.id.tvNick)).getText().toString());
        assertNotNull(AccessToken.getCurrentAccessToken());
        // Logout clears both the Firebase user and the Facebook token, then finishes the activity.
        a.findViewById(R.id.btnLogout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkingFacebookSuggestsItsNameAndHidesTheIcon() {
        user(uid, PrefKeys.notSetValue);
        GraphRequest.addProfile("fb-ana", "Ana Fb", "http://127.0.0.1:1/ana.jpg");
        SettingActivity a = open();
        View icon = a.findViewById(R.id.ivFbC);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.facebook.standin.LOGIN", login.intent.getAction());
        // The login must be started with LoginManager's request code, or the result would not
        // reach it.
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-ana"));
        TestSupport.waitFor(() -> icon.getVisibility() == View.GONE);
        // With no nickname set, the Facebook profile name is filled in as a suggestion.
        assertEquals("Ana Fb", ((EditText) a.findViewById(R.id.edNick)).getText().toString());
        assertEquals("Your Account Successfully Connected With Facebook", ShadowToast.getTextOfLatestToast());
        // Signing in with the same Facebook credential gives the same uid, so the credential was
        // linked to this account, not used for a new one.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-ana"));
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    /**
     * Native graphics mode makes bitmaps really encode and decode, so widths and heights can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsCroppedSavedUploadedAndLoadedNextVisit() throws Exception {
        user(uid, "ana");
        File picked = new File(context.getCacheDir(), "picked.png");
        // A 400x300 red PNG stands for the photo the gallery returns.
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingActivity a = open();
        // Menu item 0 is the gallery; it asks for READ_EXTERNAL_STORAGE and then starts a chooser.
        Intent gallery = chooseFromMenu(a, 0, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult cropStart = shadowOf(a).getNextStartedActivityForResult();
        // The crop screen is started for a result with request code 203.
        assertEquals(203, cropStart.requestCode);
        Intent crop = cropStart.intent;
        // Runs the cropper on the crop intent and hands its result code and intent back to the
        // settings screen.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap saved = decode(new File(a.getFilesDir(), "img/mypropic.jpg"));
        // The file saved as img/mypropic.jpg is 240x240, while the view at once shows a bitmap 300
        // wide.
        assertEquals(240, saved.getWidth());
        assertEquals(240, saved.getHeight());
        ImageView profile = a.findViewById(R.id.ivProfile);
        assertEquals(300, ((BitmapDrawable) profile.getDrawable()).getBitmap().getWidth());
        // The upload goes to users/<uid>.jpg in Storage; its download URL is a file path whose
        // image is also 240 wide.
        Uri url = FirebaseStorage.getInstance().getReference("users/" + uid + ".jpg").getDownloadUrl().getResult();
        assertEquals(240, decode(new File(url.getPath())).getWidth());

        // A later visit loads that 240-wide picture into the profile view.
        ImageView next = open().findViewById(R.id.ivProfile);
        TestSupport.waitFor(() -> TestSupport.showsWidth(next, 240));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraAsksForItsPermissionAndItsShotGoesToTheCropper() throws Exception {
        user(uid, "ana");
        SettingActivity a = open();
        // Menu item 1 asks for CAMERA and starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT URI to
        // write to.
        Intent camera = chooseFromMenu(a, 1, Manifest.permission.CAMERA);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) { // the camera app writes its shot
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null); // a camera given an output returns no data
        // Unlike the gallery path, the cropper here is read as a plain started activity rather
        // than one started for a result.
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper finishes with RESULT_OK on the 300x200 shot.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
    }

    @Test
    public void aFailedProfileReadOrNicknameCheckHidesTheLoaderAndSaysSo() {
        user(uid, PrefKeys.notSetValue);
        // Offline, the profile read fails; the loader still hides and "Failed" is toasted.
        FirebaseFirestore.setOffline(true);
        open(); // waits for the loader to hide
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        FirebaseFirestore.setOffline(false);
        // Opened online so the unset nickname's edit field is shown, then offline again before
        // saving.
        SettingActivity a = open();
        ((EditText) a.findViewById(R.id.edNick)).setText("ana");
        FirebaseFirestore.setOffline(true);
        a.findViewById(R.id.btnSave).performClick();
        View loading = a.findViewById(R.id.layoutLoading);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        // The failed nickname check hides the loader and adds the second toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Decodes an image file into a bitmap; BitmapFactory gives null for data it cannot decode.
     */
    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps the photo, picks menu item {@code index}, grants the permission asked for, and returns the intent started. */
    private Intent chooseFromMenu(SettingActivity a, int index, String permission) {
        a.findViewById(R.id.ivProfile).performClick();
        // Idles the main looper so the picture menu is showing before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        // The permission must be requested before any picker starts.
        assertEquals(permission, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is recorded as a started activity; taking it here means the next
        // started intent read is the picker's.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a.getApplication()).grantPermissions(permission);
        // Grants the permission, then delivers the result with the request code the activity used,
        // as the platform would.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the activity starts the chooser or camera intent for a result.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }
}
