/*
 * Final sign-up step, in which the user confirms a profile picture and picks a nickname. Pressing
 * Save runs the steps in a fixed chain: the shown picture is scaled and saved locally, then
 * uploaded to Cloud Storage under the user's uid. Next the nickname is checked for uniqueness and
 * written to the user document, after which MainActivity opens and this screen finishes.
 * loadingLayout is the shared overlay: each step shows it, and each failure path hides it with a
 * "Failed" toast or a field error. picUrl and nickname arrive as intent extras and only prefill
 * the views.
 */
package bridetix.ball;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.constant.PrefKeys;
import bridetix.ball.tools.GlideApp;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    private FirebaseAuth auth;
    private FirebaseStorage storage;
    private FirebaseFirestore db;

    private EditText nickInput;
    private Button saveButton;
    private CircleImageView profileImage;
    private LinearLayout loadingLayout;
    /**
     * Holds the JPEG bytes of the scaled picture. saveProfilePic sets them and uploadPhoto sends
     * them.
     */
    private byte[] imageBytes;

    /**
     * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String picUrl = "";
    private String nickname = "";

    /**
     * Writes a 240x240 JPEG at quality 80 to files/img/mypropic.jpg, then encodes it again at
     * quality 100 into imageBytes for upload. An exception hides the overlay and is told.
     */
    private void saveProfilePic(Bitmap bitmap) {

        // With filter set to false, scaling skips bilinear filtering; the aspect ratio is not
        // kept, so any picture becomes a 240x240 square.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 240, 240, false);

        String path = getFilesDir() + "/img/";
        String filename = path + "mypropic.jpg";

        FileOutputStream fos = null;
        try {
            // create directory if not exists
            File folder = new File(path);
            // mkdir creates only the img folder; its parent, the app files directory, already
            // exists.
            if (!folder.exists())
                folder.mkdir();
            // delete old file
            File file = new File(filename);
            if (file.exists())
                file.delete();
            // save Mini Pic to phone
            file.createNewFile();
            fos = new FileOutputStream(file, false); //always override
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageBytes = stream.toByteArray();
            // The view shows the original bitmap, not the scaled copy that is saved and uploaded.
            profileImage.setImageBitmap(bitmap);

            // uploadPhoto returns as soon as the upload starts, so the finally block below runs
            // before the upload result is known.
            uploadPhoto();
        } catch (Exception e) {
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
        } finally {

            // imageBytes keeps its value across presses, so once any encode has succeeded, Save is
            // made clickable again here.
            if (imageBytes != null)
                saveButton.setClickable(true);

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void bindViews() {
        nickInput = findViewById(R.id.edNick);
        saveButton = findViewById(R.id.btnSave);
        profileImage = findViewById(R.id.ivProfile);
        loadingLayout = findViewById(R.id.layoutLoading);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });
    }

    private void onSaveClicked() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The cast requires profileImage to hold a BitmapDrawable at this point; any other
        // drawable throws ClassCastException.
        Bitmap profileBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
        saveProfilePic(profileBitmap);
    }

    private void loadProfile() {
        // Glide shows defpro_m while picUrl loads.
        GlideApp.with(this).load(picUrl).placeholder(R.drawable.defpro_m).into(profileImage);
        nickInput.setText(nickname.trim());
    }

    private void goToMain() {

        // finish removes this screen, so Back from MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * update() writes only the nickname field, keeping the rest of the user document.
     */
    private void saveNickname() {

        // The document path is the user collection followed by the current uid.
        DocumentReference ref = db.document(PrefKeys.userCollection + "/" + auth.getUid());
        Map<String, Object> data = new HashMap<>();
        data.put("nickname", nickInput.getText().toString());

        ref.update(data)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        loadingLayout.setVisibility(View.GONE);
                        // Hiding and disabling the inputs prevents a second save while
                        // MainActivity opens.
                        nickInput.setVisibility(View.GONE);
                        saveButton.setVisibility(View.INVISIBLE);
                        saveButton.setClickable(false);

                        goToMain();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed write stays here, so Save can be pressed again.
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(ProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void checkNickname() {
        // An empty field never queries Firestore; it sets an error and hides the overlay that
        // uploadPhoto showed.
        if (nickInput.getText().length() > 0) {

            loadingLayout.setVisibility(View.VISIBLE);

            // An exact-match query on nickname. Any document with this nickname, the current
            // user's own included, makes the name count as taken.
            db.collection(PrefKeys.userCollection)
                    .whereEqualTo("nickname", nickInput.getText().toString())
                    .get()
                    .addOnSuccessListener(this, new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot querySnapshot) {
                            if (querySnapshot.size() > 0) {

                                loadingLayout.setVisibility(View.GONE);
                                // The overlay is hidden so the user can edit the name. Pressing
                                // Save again reruns the whole chain, upload included.
                                nickInput.setError(getString(R.string.choose_another_nick));
                            } else {

                                saveNickname();
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(ProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            loadingLayout.setVisibility(View.GONE);
            nickInput.setError(getString(R.string.please_input_nickname));
        }
    }

    private void uploadPhoto() {

        loadingLayout.setVisibility(View.VISIBLE);

        // Always the same path, users/<uid>.jpg, so each upload replaces the user's previous
        // picture.
        String fileName = "users/" + auth.getUid() + ".jpg";
        StorageReference ref = storage.getReference(fileName);

        ref.putBytes(imageBytes)
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        // Rethrowing passes the upload failure on to the completion listener;
                        // getDownloadUrl runs only after a successful upload.
                        if (!task.isSuccessful())
                            throw task.getException();

                        return ref.getDownloadUrl();
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {

                        if (task.isSuccessful()) {
                            Uri uri = task.getResult();

                            // checkNickname keeps the overlay up until its query has answered.
                            checkNickname();
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(ProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getSupportActionBar().setTitle("1 More Step");

        auth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();

        Intent i = getIntent();
        // These extras only prefill the picture and nickname field in loadProfile.
        picUrl = i.getStringExtra("picUrl");
        nickname = i.getStringExtra("nickname");

        bindViews();
        loadProfile();
    }
}
