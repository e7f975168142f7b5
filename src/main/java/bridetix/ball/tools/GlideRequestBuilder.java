/*
 * Narrows Glide's RequestBuilder so chained calls keep returning GlideRequestBuilder, and adds
 * placeholderRes for setting a placeholder through GlideRequestOptions. Each overridden method
 * delegates to a named helper that calls the superclass and casts, so the helpers must keep
 * calling super rather than the overrides, or the pair would recurse without end.
 */
package bridetix.ball.tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide,requestManager,transcodeClass,context);
    }

    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> placeholderRes(int resId){
        // Reuse the current options if they are already ours, otherwise wrap a copy of them
        GlideRequestOptions gopts = getMutableOptions() instanceof GlideRequestOptions ?
                (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions);
        // The builder's options are replaced by the placeholder-carrying options, and the builder
        // itself is returned so calls can be chained.
        requestOptions = gopts.placeholder(resId);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Both load helpers cast the superclass result, which holds only while super.load returns this
     * builder.
     */
    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }
    public GlideRequestBuilder<TranscodeType> loadString(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return cloneRequest();
    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        return applyRequestOptions(options);
    }

    @Override
    public RequestBuilder<TranscodeType> load(Object model) {
        return loadObject(model);
    }

    @Override
    public RequestBuilder<TranscodeType> load(String model) {
        return loadString(model);
    }
}
