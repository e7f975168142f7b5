package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/** Stand-in for Glide's RequestManager (a plain image loader): the request factory with default options. */
public class RequestManager {
    protected Glide a;
    protected Context b;
    RequestOptions options;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        a = glide;
        b = context;
        a(new RequestOptions());
    }

    /** Sets the default options of the builders made here. */
    protected void a(RequestOptions requestOptions) {
        options = requestOptions;
    }

    public <R> RequestBuilder<R> as(Class<R> resourceClass) {
        return new RequestBuilder<>(a, this, resourceClass, b);
    }

    public RequestBuilder<Drawable> c() {
        return as(Drawable.class);
    }

    public RequestBuilder<Bitmap> d() {
        return as(Bitmap.class);
    }

    public RequestBuilder<Drawable> load(Object model) {
        return c().load(model);
    }

    public RequestBuilder<Drawable> load(String model) {
        return c().load(model);
    }
}
