/** Stand-in for the image cropper's CropImageActivity: no screen; crops the centred aspect-ratio region and returns its JPEG file Uri. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try (InputStream src = getContentResolver().openInputStream(in.getParcelableExtra(CropImage.SOURCE))) {
            Bitmap image = BitmapFactory.decodeStream(src);
            int w = image.getWidth(), h = image.getHeight(), cw = w, ch = h;
            int ax = in.getIntExtra(CropImage.ASPECT_X, 0), ay = in.getIntExtra(CropImage.ASPECT_Y, 0);
            if (ax > 0 && ay > 0) {
                if (w * ay > h * ax) cw = Math.max(1, h * ax / ay);
                else ch = Math.max(1, w * ay / ax);
            }
            Bitmap crop = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
            float scale = Math.max(in.getIntExtra(CropImage.MIN_W, 0) / (float) cw,
                    in.getIntExtra(CropImage.MIN_H, 0) / (float) ch);
            if (scale > 1) crop = Bitmap.createScaledBitmap(crop, Math.round(cw * scale), Math.round(ch * scale), true);
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream o = new FileOutputStream(out)) {
                if (!crop.compress(Bitmap.CompressFormat.JPEG, 90, o)) throw new IOException("compress failed");
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.RESULT, Uri.fromFile(out)));
        } catch (Exception e) {
            // A failed crop gives RESULT_CANCELED here, whereas the real cropper returns its error
            // result code with the exception in the result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
