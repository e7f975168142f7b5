/** Stand-in for Android-Image-Cropper's CropImageView: only the crop shape enum the app names. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape { RECTANGLE, OVAL }
}
