/*
 * Runs the settings screen: notification toggles, the profile photo, a one-time nickname and
 * linking the signed-in account to Facebook. loadProfile fills the toggles from shared preferences
 * and reads the user document, then fills user, shows or locks the nickname field and only then
 * calls setupFacebookLogin, which the Facebook callbacks depend on. A photo comes from the gallery
 * or the camera, passes through the cropper in onActivityResult, and is scaled, saved locally,
 * held in photoBytes and uploaded by uploadPhoto to the same Storage path loadProfile reads.
 * Nickname changes are checked for uniqueness before the user document is updated.
 */
package bridetix.ball;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.model.User;
import bridetix.ball.tools.GlideApp;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private FirebaseAuth auth;
    private FirebaseFirestore firestore;
    private FirebaseStorage storage;
    /**
     * Used only to tag the user property once a Facebook link succeeds.
     */
    private FirebaseAnalytics analytics;

    /**
     * Null until the user document loads. The Facebook name callback reads its nickname.
     */
    private User user;

    private CircleImageView profileImage;
    private EditText nickInput;
    private TextView nickText;
    private CheckBox cbMatchResult, cbAccepted, cbNews;
    private Button btnSave, btnLogout;

    private LinearLayout loadingLayout;

    /**
     * 301 and 302 come back in onRequestPermissionsResult, 303 and 304 in onActivityResult. The
     * crop result uses the cropper's own request code.
     */
    private final int storagePermissionRequest = 301, cameraPermissionRequest = 302,
            galleryPickRequest = 303, cameraCaptureRequest = 304;

    /**
     * JPEG bytes at quality 100 of the 240x240 photo, filled by saveProfilePhoto and sent by
     * uploadPhoto.
     */
    private byte[] photoBytes;
    private boolean loaded = false, nicknameEditable = false;

    private LoginButton fbLoginButton;
    private ImageView fbConnectIcon;
    /**
     * Null until setupFacebookLogin runs, which is why onActivityResult checks it before
     * forwarding.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getSupportActionBar().setTitle(getString(R.string.setting));

        prefs = getSharedPreferences(PrefKeys.prefName, Context.MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);

        bindViews();

        loadProfile();
    }

    private void bindViews() {
        profileImage = findViewById(R.id.ivProfile);
        nickInput = findViewById(R.id.edNick);
        nickText = findViewById(R.id.tvNick);
        cbMatchResult = findViewById(R.id.cbMatchResult);
        cbAccepted = findViewById(R.id.cbAccepted);
        cbNews = findViewById(R.id.cbNews);
        btnSave = findViewById(R.id.btnSave);
        btnLogout = findViewById(R.id.btnLogout);

        loadingLayout = findViewById(R.id.layoutLoading);

        // The context menu is registered so that the plain click below can open the gallery or
        // camera menu.
        registerForContextMenu(profileImage);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { profileImage.showContextMenu(); }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { saveNickname(); }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth.signOut();
                LoginManager.getInstance().logOut();
                finish();
            }
        });

        // Each toggle is written at once with commit, a synchronous write, so the stored value
        // matches the box before the click returns.
        cbMatchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked())
                    prefs.edit().putBoolean(PrefKeys.cbMatchResult, true).commit();
                else
                    prefs.edit().putBoolean(PrefKeys.cbMatchResult, false).commit();
            }
        });

        cbAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked())
                    prefs.edit().putBoolean(PrefKeys.cbAccepted, true).commit();
                else
                    prefs.edit().putBoolean(PrefKeys.cbAccepted, false).commit();
            }
        });

        cbNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked())
                    prefs.edit().putBoolean(PrefKeys.cbNews, true).commit();
                else
                    prefs.edit().putBoolean(PrefKeys.cbNews, false).commit();
            }
        });
    }

    private void loadProfile() {

        // Defaults when nothing is stored: match results and acceptances on, news off.
        if(prefs.getBoolean(PrefKeys.cbMatchResult, true)) cbMatchResult.setChecked(true);
        else cbMatchResult.setChecked(false);

        if(prefs.getBoolean(PrefKeys.cbAccepted, true)) cbAccepted.setChecked(true);
        else cbAccepted.setChecked(false);

        if(prefs.getBoolean(PrefKeys.cbNews, false)) cbNews.setChecked(true);
        else cbNews.setChecked(false);

        firestore.document(PrefKeys.userCollection+"/"+auth.getUid()).get()
                .addOnSuccessListener(this, new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A missing document leaves user null and the nickname views as laid out,
                        // and Facebook login is never set up. The overlay is hidden either way.
                        if(documentSnapshot.exists()) {
                            user = documentSnapshot.toObject(User.class);

                            // This is the path uploadPhoto writes to. If the URL lookup fails,
                            // nothing happens and the current image stays.
                            storage.getReference("users/"+auth.getUid()+".jpg")
                                    .getDownloadUrl()
                                    .addOnSuccessListener(SettingActivity.this, new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            GlideApp.with(SettingActivity.this)
                                                    .load(uri.toString())
                                                    .placeholder(R.drawable.defpro_m)
                                                    .into(profileImage);
                                        }
                                    });

                            // nickname can only be chosen while it still has the default value
                            if(user.getNickname().equalsIgnoreCase(PrefKeys.notSetValue)) {
                                nicknameEditable = true;
                                nickText.setVisibility(View.GONE);
                                nickInput.setVisibility(View.VISIBLE);
                                btnSave.setVisibility(View.VISIBLE);
                                btnSave.setClickable(true);
                            } else {
                                nickText.setVisibility(View.VISIBLE);
                                nickInput.setVisibility(View.GONE);
                                btnSave.setVisibility(View.INVISIBLE);
                                btnSave.setClickable(false);

                                nickText.setText(user.getNickname());
                            }

                            // Facebook setup waits until user is filled, because the Graph
                            // callback reads user's nickname.
                            setupFacebookLogin();
                        }

                        loadingLayout.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(SettingActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.galorcam, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actGal:
                pickFromGallery();
                return true;
            case R.id.actCam:
                launchCamera();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A granted permission retries the action that asked for it. A denial or an empty result
        // array does nothing.
        switch (requestCode) {
            case storagePermissionRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            case cameraPermissionRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
        }
    }

    private void launchCamera() {
        // Below Android M permissions are granted at install time, so the runtime check applies
        // only from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // Returning here leaves the launch to onRequestPermissionsResult once the user grants
            // access.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionRequest);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo there; its result intent carries no data Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri());
        startActivityForResult(intent, cameraCaptureRequest);
    }

    /** Where the camera writes its shot: files under the cache directory that FileProvider serves. */
    private Uri cameraPhotoUri() {
        // The file name is fixed, so each capture overwrites the previous one. mkdirs creates the
        // camera folder on first use.
        File shot = new File(getCacheDir(), "camera/shot.jpg");
        shot.getParentFile().mkdirs();
        // The authority must match a FileProvider declared with that name, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shot);
    }

    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequest);
            return;
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent,"Select Picture"), galleryPickRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // the callback manager only exists once the profile has been loaded
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if(resultCode == RESULT_OK) {
            if (requestCode == galleryPickRequest) {
                if (data != null) {
                    // The cropper is set to a square, oval-masked crop of at least 100x100 pixels.
                    // Its answer comes back here with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(data.getData())
                            .setMinCropResultSize(100, 100)
                            .setAspectRatio(1, 1)
                            .setCropShape(CropImageView.CropShape.OVAL)
                            .setCropMenuCropButtonTitle("Simpan")
                            .start(this);
                }
            }
            else if (requestCode == cameraCaptureRequest) {
                try {
                    // The camera result carries no data Uri, so the crop starts from the same Uri
                    // the shot was written to.
                    CropImage.activity(cameraPhotoUri())
                            .setMinCropResultSize(100, 100)
                            .setAspectRatio(1, 1)
                            .setCropShape(CropImageView.CropShape.OVAL)
                            .setCropMenuCropButtonTitle("Simpan")
                            .start(this);

                } catch (Exception e) {

                }
            }
            // result of the crop activity
            else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                // Try-with-resources closes the stream. An unreadable result skips the preview and
                // the save.
                try (InputStream cropped = getContentResolver().openInputStream(result.getUri())) {
                    Bitmap corpedProfile = BitmapFactory.decodeStream(cropped);
                    profileImage.setImageBitmap(corpedProfile);
                    saveProfilePhoto(corpedProfile);
                } catch (Exception e) {

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveNickname() {
        // Empty input only shows an error and sends no query.
        if(nickInput.getText().length() > 0) {
            loadingLayout.setVisibility(View.VISIBLE);

            // nickname must not be taken by another user
            firestore.collection(PrefKeys.userCollection)
                    .whereEqualTo("nickname", nickInput.getText().toString())
                    .get()
                    .addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // The query matches the exact string, and any existing document with
                            // it blocks the name.
                            if(queryDocumentSnapshots.size() > 0) {
                                loadingLayout.setVisibility(View.GONE);
                                nickInput.setError(getString(R.string.choose_another_nick));
                            }
                            else {
                                // updateNickname hides the overlay itself on both outcomes.
                                updateNickname();
                            }
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(SettingActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        else { nickInput.setError(getString(R.string.please_input_nickname)); }
    }

    private void updateNickname() {
        DocumentReference documentReference = firestore.document(PrefKeys.userCollection+"/"+auth.getUid());
        Map<String, Object> post = new HashMap<>();
        // Only the nickname field is changed. A Firestore update fails when the document does not
        // exist, and the failure branch then closes the screen.
        post.put("nickname", nickInput.getText().toString());

        documentReference.update(post)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        loadingLayout.setVisibility(View.GONE);
                        nickInput.setVisibility(View.GONE);
                        nickText.setVisibility(View.VISIBLE);
                        nickText.setText(nickInput.getText().toString());
                        btnSave.setVisibility(View.INVISIBLE);
                        btnSave.setClickable(false);

                        loadingLayout.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        // On failure the screen closes rather than staying in the editable state.
                        finish();
                    }
                });
    }

    private void saveProfilePhoto(Bitmap bitmap) {
        // The crop is 1:1, so forcing 240x240 keeps the proportions. Filtering is off, so scaling
        // uses nearest-neighbour sampling.
        Bitmap profileBitmap = Bitmap.createScaledBitmap(bitmap, 240, 240, false);
        FileOutputStream fOut = null;

        // A local copy goes to files/img/mypropic.jpg at quality 80, separate from the quality-100
        // bytes that are uploaded.
        String appRootDir = getFilesDir()+"/img/";

        try {
            File parentDir = new File(appRootDir);
            if(!parentDir.exists()) {
                parentDir.mkdir();
            }

            File file = new File(appRootDir+"mypropic.jpg");
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fOut = new FileOutputStream(file, false);

            profileBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            profileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            photoBytes = baos.toByteArray();

            // The preview shows the cropped bitmap at full size, not the 240x240 copy.
            profileImage.setImageBitmap(bitmap);

            uploadPhoto();

        } catch (Exception e) {

        } finally {
            // The save button becomes clickable whenever photoBytes holds bytes from this or an
            // earlier call, even if this attempt threw.
            if(photoBytes != null) btnSave.setClickable(true);

            try {
                if(fOut != null) { fOut.close(); }
            }
            catch (Exception ex) {

            }
        }
    }

    private void uploadPhoto() {

        loadingLayout.setVisibility(View.VISIBLE);

        // One object per user id, so each upload replaces the previous photo.
        String fileName = "users/"+auth.getUid()+".jpg";
        final StorageReference ref = storage.getReference(fileName);

        UploadTask uploadTask = ref.putBytes(photoBytes);

        // Rethrowing passes an upload failure on to urlTask, so one listener handles both the
        // upload and the URL step.
        Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                return ref.getDownloadUrl();
            }
        });

        // This listener is not tied to the activity, so it also runs after the screen has stopped.
        // The overlay is hidden on success and on failure, which is also told.
        urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                } else {
                    Toast.makeText(SettingActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }

                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setupFacebookLogin()
    {
        // Must exist before any login result arrives, since onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();

        fbLoginButton = findViewById(R.id.fb_login_button);
        fbConnectIcon = findViewById(R.id.ivFbC);

        fbConnectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { fbLoginButton.performClick(); }
        });

        // The token is read once. With no current token the connect icon is shown; otherwise its
        // visibility is left as the layout sets it.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken == null) fbConnectIcon.setVisibility(View.VISIBLE);

        // Only email is requested at login, while the Graph call below asks for the name and a
        // large picture.
        fbLoginButton.setReadPermissions("email");
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loadingLayout.setVisibility(View.VISIBLE);

                GraphRequest request =
                        GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // The name is read from the response JSON rather than from the
                                // object argument.
                                JSONObject json = response.getJSONObject();

                                try {
                                    // The name is prefilled only on HTTP 200 and while the
                                    // nickname still has the default value. user is set here
                                    // because setup runs only after it loads.
                                    if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        // suggest the Facebook name while no nickname is set
                                        if(user.getNickname().equalsIgnoreCase(PrefKeys.notSetValue)) {
                                            nickInput.setText(json.getString("name"));
                                            nickInput.setVisibility(View.VISIBLE);
                                            btnSave.setVisibility(View.VISIBLE);
                                            btnSave.setClickable(true);
                                            nickText.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    // The overlay is hidden here only on an error. Otherwise the
                                    // link callbacks below hide it.
                                    loadingLayout.setVisibility(View.GONE);

                                    Toast.makeText(SettingActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "name,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();

                // Linking runs alongside the Graph request and adds the Facebook credential to the
                // signed-in Firebase user, keeping the same uid and data.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                auth.getCurrentUser().linkWithCredential(credential)
                        .addOnSuccessListener(SettingActivity.this, new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                loadingLayout.setVisibility(View.GONE);
                                fbConnectIcon.setVisibility(View.GONE);

                                // Tags the account in analytics as linked to Facebook.
                                analytics.setUserProperty("account_type", "linked_fb");

                                Toast.makeText(SettingActivity.this, "Your Account Successfully Connected With Facebook", Toast.LENGTH_SHORT).show();
                            }
                        }).addOnFailureListener(SettingActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(SettingActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The overlay is shown only in onSuccess, so a cancel or an error leaves nothing to
            // undo.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }
}
