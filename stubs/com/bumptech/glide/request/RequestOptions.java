// Stand-in for the image loader's RequestOptions, written from this app's callers.
package com.bumptech.glide.request;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Options of one request. The stand-in honours the placeholder, error and fallback images, the
 * crop (as the view's scale type) and the target size; the other setters are accepted and have no
 * effect, since it has no caches, transitions or custom transformations.
 */
public class RequestOptions implements Cloneable {
    public boolean isLocked;
    public int placeholderId;
    public Drawable placeholderDrawable;
    public int errorId;
    public Drawable errorDrawable;
    public int fallbackId;
    public Drawable fallbackDrawable;
    public ImageView.ScaleType scaleType;
    public int overrideWidth;
    public int overrideHeight;

    /** Copies every value set in other into this. */
    public RequestOptions apply(RequestOptions other) {
        // A value counts as set only when it is non-zero or non-null, so placeholder(0) or
        // error(null) in other does not clear this one's; the library tracks set fields by flag
        // and copies those too.
        if (other.placeholderId != 0) placeholderId = other.placeholderId;
        if (other.placeholderDrawable != null) placeholderDrawable = other.placeholderDrawable;
        if (other.errorId != 0) errorId = other.errorId;
        if (other.errorDrawable != null) errorDrawable = other.errorDrawable;
        if (other.fallbackId != 0) fallbackId = other.fallbackId;
        if (other.fallbackDrawable != null) fallbackDrawable = other.fallbackDrawable;
        if (other.scaleType != null) scaleType = other.scaleType;
        if (other.overrideWidth != 0) overrideWidth = other.overrideWidth;
        if (other.overrideHeight != 0) overrideHeight = other.overrideHeight;
        return this;
    }

    /** The drawable if set, else the resource id's drawable, else null. */
    public static Drawable resolve(Context context, Drawable drawable, int id) {
        return drawable != null || id == 0 ? drawable : context.getDrawable(id);
    }

    @Override
    public RequestOptions clone() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            copy.isLocked = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * isLocked is only set, never checked: setters still change locked options, where the library
     * throws unless autoClone was called.
     */
    public RequestOptions lock() {
        isLocked = true;
        return this;
    }

    /**
     * Returns this unchanged; in the library, changes to autoClone options once locked go to a
     * copy.
     */
    public RequestOptions autoClone() {
        return this;
    }

    public RequestOptions placeholder(int id) {
        placeholderId = id;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestOptions error(int id) {
        errorId = id;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public RequestOptions fallback(int id) {
        fallbackId = id;
        return this;
    }

    public RequestOptions fallback(Drawable drawable) {
        fallbackDrawable = drawable;
        return this;
    }

    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestOptions override(int size) {
        return override(size, size);
    }

    private RequestOptions scale(ImageView.ScaleType type) {
        scaleType = type;
        return this;
    }

    public RequestOptions centerCrop() {
        return scale(ImageView.ScaleType.CENTER_CROP);
    }

    public RequestOptions optionalCenterCrop() {
        return centerCrop();
    }

    /**
     * Only a centre crop here; the library also masks the image to a circle.
     */
    public RequestOptions circleCrop() {
        return centerCrop();
    }

    public RequestOptions optionalCircleCrop() {
        return centerCrop();
    }

    public RequestOptions centerInside() {
        return scale(ImageView.ScaleType.CENTER_INSIDE);
    }

    public RequestOptions optionalCenterInside() {
        return centerInside();
    }

    public RequestOptions fitCenter() {
        return scale(ImageView.ScaleType.FIT_CENTER);
    }

    public RequestOptions optionalFitCenter() {
        return fitCenter();
    }

    public RequestOptions dontTransform() {
        return scale(null);
    }

    public RequestOptions decode(Class<?> resourceClass) {
        return this;
    }

    public RequestOptions disallowHardwareConfig() {
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions dontAnimate() {
        return this;
    }

    public RequestOptions downsample(DownsampleStrategy strategy) {
        return this;
    }

    public RequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return this;
    }

    public RequestOptions encodeQuality(int quality) {
        return this;
    }

    public RequestOptions format(DecodeFormat format) {
        return this;
    }

    /**
     * Ignored: a video always gives the frame ThumbnailUtils picks, not the one at frameTimeMicros
     * as in the library.
     */
    public RequestOptions frame(long frameTimeMicros) {
        return this;
    }

    public RequestOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return this;
    }

    public <T> RequestOptions set(Option<T> option, T value) {
        return this;
    }

    public RequestOptions signature(Key key) {
        return this;
    }

    public RequestOptions sizeMultiplier(float multiplier) {
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestOptions theme(Resources.Theme theme) {
        return this;
    }

    public RequestOptions timeout(int timeoutMs) {
        return this;
    }

    public RequestOptions useAnimationPool(boolean enabled) {
        return this;
    }

    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean enabled) {
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return this;
    }

    public RequestOptions transforms(Transformation<Bitmap>... transformations) {
        return this;
    }

    public RequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return this;
    }

    public <T> RequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return this;
    }

    public <T> RequestOptions optionalTransform(Class<T> resourceClass, Transformation<T> transformation) {
        return this;
    }
}
