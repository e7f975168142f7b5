package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Glide's RequestBuilder (a plain image loader). into() shows the placeholder, reads the model
 * (String/Uri by URL off the main thread, else through the registered ModelLoader), decodes it and sets a
 * BitmapDrawable on the main thread; a failure keeps the placeholder; the newest into() on a view wins.
 */
public class RequestBuilder<T> implements Cloneable {
    /** Latest load per view (touched on the main thread only). */
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<>();
    private final Glide glide;
    private boolean shared = true;
    private Object model;
    protected RequestOptions requestOptions;

    protected RequestBuilder(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        this.glide = glide;
        requestOptions = requestManager.options;
    }

    /** Options safe to change: requestOptions, copied first while it is shared. */
    protected RequestOptions getMutableOptions() {
        if (shared) {
            requestOptions = requestOptions.clone();
            shared = false;
        }
        return requestOptions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilder<T> clone() {
        try {
            RequestBuilder<T> copy = (RequestBuilder<T>) super.clone();
            copy.shared = shared = true;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        getMutableOptions().apply(options);
        return this;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> load(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        getMutableOptions().placeholder(resourceId);
        return this;
    }

    public void into(final ImageView view) {
        final Object load = new Object();
        LATEST.put(view, load);
        view.setImageResource(requestOptions.placeholder);
        final Object m = model;
        if (m instanceof String || m instanceof Uri) {
            Thread t = new Thread(() -> {
                try (InputStream in = new URL(m.toString()).openStream()) {
                    show(view, load, in);
                } catch (Exception e) {
                    // failed: the placeholder stays
                }
            });
            t.setDaemon(true);
            t.start();
            return;
        }
        ModelLoader<Object, ?> loader = m == null ? null : glide.registry.find(m);
        if (loader == null) return;
        // The view's current size is passed, which is 0 before layout, whereas the library waits
        // for the view to be measured.
        final DataFetcher<?> fetcher = loader.buildLoadData(m, view.getWidth(), view.getHeight(), new Options()).fetcher;
        // The fetcher runs on the calling thread here, whereas the library calls loadData on a
        // background thread.
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<Object>() {
            @Override
            public void onDataReady(Object data) {
                if (data instanceof InputStream) show(view, load, (InputStream) data);
                fetcher.cleanup();
            }

            @Override
            public void onLoadFailed(Exception e) {
                fetcher.cleanup();
            }
        });
    }

    private static void show(final ImageView view, final Object load, InputStream in) {
        final Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (LATEST.get(view) == load) view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        });
    }
}
