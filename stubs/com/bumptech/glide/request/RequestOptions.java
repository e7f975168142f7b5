package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/** Stand-in for Glide's RequestOptions (a plain image loader): its options; only the placeholder has an effect. */
public class RequestOptions implements Cloneable {
    /** Placeholder drawable resource, 0 for none (read by the stand-in's RequestBuilder). */
    public int placeholder;

    // ignored: the stand-in neither caches, resizes nor transforms
    public <T> RequestOptions set(Option<T> option, T value) { return this; }
    public RequestOptions decode(Class<?> resourceClass) { return this; }
    public RequestOptions priority(Priority priority) { return this; }
    public RequestOptions signature(Key key) { return this; }
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) { return this; }
    public RequestOptions override(int width, int height) { return this; }
    public RequestOptions downsample(DownsampleStrategy strategy) { return this; }
    public RequestOptions sizeMultiplier(float value) { return this; }
    public RequestOptions b(Transformation<Bitmap> transformation) { return this; }
    public RequestOptions c(boolean value) { return this; }
    public RequestOptions d(boolean value) { return this; }
    public RequestOptions g() { return this; }
    public RequestOptions h() { return this; }
    public RequestOptions i() { return this; }
    public RequestOptions j() { return this; }
    public RequestOptions k() { return this; }

    public RequestOptions placeholder(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    /** Takes the other options' placeholder if it has one. */
    public RequestOptions apply(RequestOptions other) {
        if (other.placeholder != 0) placeholder = other.placeholder;
        return this;
    }

    @Override
    public RequestOptions clone() {
        try {
            return (RequestOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
