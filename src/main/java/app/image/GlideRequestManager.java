/*
 * Extends Glide's RequestManager so that the request builders it returns are AppRequestBuilder
 * instances and options set through it become AppRequestOptions. Builders are created in the
 * overridden as(). Glide's asBitmap(), asDrawable(), asFile(), asGif() and downloadOnly() call
 * as() internally, so their overrides here only narrow the return type with a cast. The load and
 * download overloads start from asDrawable() or downloadOnly() and set the model on that builder.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide 请求管理器
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        // Options already of the app type are kept as they are. Any other options are applied onto
        // a new AppRequestOptions, so this path always hands Glide the app type.
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().apply(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Passes the options straight to Glide, without the AppRequestOptions wrapping that
        // setRequestOptions does.
        return super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Goes through setRequestOptions so defaults get the same conversion. The given options
        // replace the current ones instead of being merged with them.
        setRequestOptions(requestOptions);
        return this;
    }

    @NonNull
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // This is the single place where builders are made. Every cast in the as* and load methods
        // below holds only because this returns an AppRequestBuilder.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        // Glide's asBitmap() calls as(Bitmap.class) and then adds bitmap decoding options, so the
        // builder is the one created above.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public AppRequestBuilder<File> asFile() {
        return (AppRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @Override
    public AppRequestBuilder<GifDrawable> asGif() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public AppRequestBuilder<File> downloadOnly() {
        // Glide builds this from as(File.class) plus download-only options, so the cast matches.
        return (AppRequestBuilder<File>) super.downloadOnly();
    }

    @CheckResult
    @Override
    public AppRequestBuilder<File> download(@Nullable Object model) {
        // Equivalent to downloadOnly().load(model); the model's type decides how Glide fetches the
        // file.
        return (AppRequestBuilder<File>) downloadOnly().load(model);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload sets its model on a fresh Drawable builder and narrows the result
        // back to the app type.
        return (AppRequestBuilder<Drawable>) asDrawable().load(bitmap);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(drawable);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(string);
    }

    @NonNull
    public AppRequestBuilder<Drawable> loadUrl(@Nullable String url) {
        // Makes the same request as load(String), under a separate name for callers passing URL
        // strings.
        return (AppRequestBuilder<Drawable>) asDrawable().load(url);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(uri);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable File file) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(file);
    }

    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable URL url) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(url);
    }

    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Object model) {
        // Fallback for models with no typed overload; Glide picks a loader from the model's
        // runtime class.
        return (AppRequestBuilder<Drawable>) asDrawable().load(model);
    }
}
