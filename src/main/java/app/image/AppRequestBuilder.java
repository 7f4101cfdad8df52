/*
 * Extends Glide's RequestBuilder so that a chain of request calls keeps running on this builder.
 * Each override returns this instance in one of two ways: it calls the superclass and casts the
 * result, or it writes the inherited fields itself. The load overloads for Uri, File, Object,
 * String and URL set model and isModelSet directly. The Bitmap, Drawable, Integer and byte[]
 * overloads go through the superclass. getDownloadOnlyRequest builds a second instance of this
 * class, for File results, seeded from the current one.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    public AppRequestBuilder(Glide glide, RequestManager manager, Class cls, Context context) {
        super(glide, manager, cls, context);
    }

    public AppRequestBuilder(Class cls, RequestBuilder builder) {
        super(cls, builder);
    }

    /**
     * Appends the listener through the superclass, then returns this builder rather than whatever
     * the superclass handed back.
     */
    @Override public RequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        super.apply(options);
        return this;
    }

    /**
     * Replaces any earlier error request without calling the superclass; passing null leaves no
     * error request stored.
     */
    @Override
    public RequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        errorBuilder = builder;
        return this;
    }

    /**
     * The (Class, RequestBuilder) constructor seeds a new File-typed builder from this one, and
     * DOWNLOAD_ONLY_OPTIONS is then applied on top of it.
     */
    @Override public RequestBuilder<File> getDownloadOnlyRequest() {
        return (new AppRequestBuilder<File>(File.class, this)).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Clearing requestListeners first makes the given listener replace every earlier one, whereas
     * addListener only appends.
     */
    @Override
    public RequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        requestListeners = null;
        return addListener(listener);
    }

    /**
     * The cast holds only while the superclass returns this same builder; any other RequestBuilder
     * there would throw ClassCastException. The Drawable, Integer and byte[] overloads rely on the
     * same condition.
     */
    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return ((AppRequestBuilder) (super.load(bitmap)));
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> thumbnail(float f) {
        super.thumbnail(f);
        return this;
    }

    @Override
    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions options) {
        super.transition(options);
        return this;
    }

    /**
     * A copy made through Object.clone keeps its runtime class, which is what lets this cast
     * succeed.
     */
    @Override public RequestBuilder<TranscodeType> clone() {
        return ((AppRequestBuilder) (super.clone()));
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return ((AppRequestBuilder) (super.load(drawable)));
    }

    /**
     * Stores the single thumbnail request directly, overwriting whatever an earlier thumbnail call
     * set, including the float form.
     */
    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        thumbnailBuilder = builder;
        return this;
    }

    /**
     * isModelSet is raised even for a null uri, so a null model still counts as chosen. The File,
     * Object, String and URL overloads follow the same pattern.
     */
    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        model = uri;
        isModelSet = true;
        return this;
    }

    @Override @CheckResult @SafeVarargs
    public final RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return ((AppRequestBuilder) (super.thumbnail(builders)));
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        model = file;
        isModelSet = true;
        return this;
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer integer) {
        return ((AppRequestBuilder) (super.load(integer)));
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Object source) {
        model = source;
        isModelSet = true;
        return this;
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable String s) {
        model = s;
        isModelSet = true;
        return this;
    }

    @Override
    @Deprecated
    public RequestBuilder<TranscodeType> load(@Nullable URL url) {
        model = url;
        isModelSet = true;
        return this;
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
        return ((AppRequestBuilder) (super.load(bytes)));
    }
}
