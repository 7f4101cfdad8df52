/*
 * Extends Glide's RequestOptions so that option calls hand back an AppRequestOptions. Nearly every
 * override forwards to the superclass and casts the result. The chain therefore keeps this
 * subclass as long as the superclass returns the same object or a copy with the same runtime
 * class. lock is the exception: it writes isLocked itself. override(int) routes through this
 * class's own two-argument override. Most overrides keep RequestOptions as the declared return
 * type. Only apply, centerCrop, error(int) and placeholder(int) declare AppRequestOptions, so
 * callers need a cast only after the others.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The cast assumes the superclass returns an object of this class; a plain RequestOptions
     * there would throw ClassCastException, and the same holds for every forwarding override
     * below.
     */
    @Override public RequestOptions autoClone() {
        return ((AppRequestOptions) (super.autoClone()));
    }

    @Override public RequestOptions centerInside() {
        return ((AppRequestOptions) (super.centerInside()));
    }

    @Override public RequestOptions circleCrop() {
        return ((AppRequestOptions) (super.circleCrop()));
    }

    /**
     * The cast depends on the superclass copy keeping the runtime class, as a copy made through
     * Object.clone does.
     */
    @Override public RequestOptions clone() {
        return ((AppRequestOptions) (super.clone()));
    }

    @Override
    public RequestOptions decode(@NonNull Class cls) {
        return ((AppRequestOptions) (super.decode(cls)));
    }

    @Override public RequestOptions disallowHardwareConfig() {
        return ((AppRequestOptions) (super.disallowHardwareConfig()));
    }

    @Override
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return ((AppRequestOptions) (super.diskCacheStrategy(strategy)));
    }

    @Override public RequestOptions dontAnimate() {
        return ((AppRequestOptions) (super.dontAnimate()));
    }

    @Override public RequestOptions dontTransform() {
        return ((AppRequestOptions) (super.dontTransform()));
    }

    @Override
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return ((AppRequestOptions) (super.downsample(strategy)));
    }

    @Override
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return ((AppRequestOptions) (super.encodeFormat(format)));
    }

    /**
     * The quality value is forwarded unchanged; any range check is left to the superclass.
     */
    @Override public RequestOptions encodeQuality(int i) {
        return ((AppRequestOptions) (super.encodeQuality(i)));
    }

    /**
     * Returns RequestOptions, unlike error(int) and placeholder(int) below, so a cast is needed
     * before chaining methods declared only on this subclass.
     */
    @Override @CheckResult public RequestOptions fallback(@DrawableRes int i) {
        return ((AppRequestOptions) (super.fallback(i)));
    }

    @Override public RequestOptions fitCenter() {
        return ((AppRequestOptions) (super.fitCenter()));
    }

    @Override
    public RequestOptions format(@NonNull DecodeFormat format) {
        return ((AppRequestOptions) (super.format(format)));
    }

    @Override public RequestOptions frame(long l) {
        return ((AppRequestOptions) (super.frame(l)));
    }

    /**
     * Writes the inherited isLocked flag and returns this instance without calling super.lock().
     */
    @Override public RequestOptions lock() {
        isLocked = true;
        return this;
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        return ((AppRequestOptions) (super.onlyRetrieveFromCache(onlyFromCache)));
    }

    @Override public RequestOptions optionalCenterCrop() {
        return ((AppRequestOptions) (super.optionalCenterCrop()));
    }

    @Override public RequestOptions optionalCenterInside() {
        return ((AppRequestOptions) (super.optionalCenterInside()));
    }

    @Override public RequestOptions optionalCircleCrop() {
        return ((AppRequestOptions) (super.optionalCircleCrop()));
    }

    @Override public RequestOptions optionalFitCenter() {
        return ((AppRequestOptions) (super.optionalFitCenter()));
    }

    @Override @CheckResult
    public RequestOptions optionalTransform(@NonNull Transformation transformation) {
        return ((AppRequestOptions) (super.optionalTransform(transformation)));
    }

    /**
     * Passes the value as both width and height to this class's two-argument override, so
     * override(300) becomes override(300, 300), a 300 by 300 target.
     */
    @Override @CheckResult public RequestOptions override(int i) {
        return ((AppRequestOptions) (override(i, i)));
    }

    @Override
    public RequestOptions priority(@NonNull Priority priority) {
        return ((AppRequestOptions) (super.priority(priority)));
    }

    @Override
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        return ((AppRequestOptions) (super.set(option, value)));
    }

    @Override
    public RequestOptions signature(@NonNull Key key) {
        return ((AppRequestOptions) (super.signature(key)));
    }

    /**
     * The annotation documents the range 0.0 to 1.0; this override enforces nothing, so any check
     * happens in the superclass.
     */
    @Override
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float f) {
        return ((AppRequestOptions) (super.sizeMultiplier(f)));
    }

    @Override public RequestOptions skipMemoryCache(boolean skip) {
        return ((AppRequestOptions) (super.skipMemoryCache(skip)));
    }

    @Override
    public RequestOptions theme(@Nullable Resources.Theme theme) {
        return ((AppRequestOptions) (super.theme(theme)));
    }

    @Override public RequestOptions timeout(int i) {
        return ((AppRequestOptions) (super.timeout(i)));
    }

    @Override @CheckResult
    public RequestOptions transform(@NonNull Transformation transformation) {
        return ((AppRequestOptions) (super.transform(transformation)));
    }

    @Override @SafeVarargs
    @CheckResult
    public final RequestOptions transforms(@NonNull Transformation... transformations) {
        return ((AppRequestOptions) (super.transforms(transformations)));
    }

    @Override public RequestOptions useAnimationPool(boolean enabled) {
        return ((AppRequestOptions) (super.useAnimationPool(enabled)));
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean enabled) {
        return ((AppRequestOptions) (super.useUnlimitedSourceGeneratorsPool(enabled)));
    }

    @Override @CheckResult public RequestOptions error(@Nullable Drawable drawable) {
        return ((AppRequestOptions) (super.error(drawable)));
    }

    @Override @CheckResult public RequestOptions fallback(@Nullable Drawable drawable) {
        return ((AppRequestOptions) (super.fallback(drawable)));
    }

    /**
     * The class-scoped form ties the transformation to resources of resourceClass; both arguments
     * reach the superclass unchanged.
     */
    @Override @CheckResult
    public <T> RequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return ((AppRequestOptions) (super.optionalTransform(resourceClass, transformation)));
    }

    @Override @CheckResult public RequestOptions placeholder(@Nullable Drawable drawable) {
        return ((AppRequestOptions) (super.placeholder(drawable)));
    }

    @Override @CheckResult
    public <T> RequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return ((AppRequestOptions) (super.transform(resourceClass, transformation)));
    }

    /**
     * Width and height reach the superclass exactly as given; override(int) on this class funnels
     * into here.
     */
    @Override @CheckResult public RequestOptions override(int i, int j) {
        return ((AppRequestOptions) (super.override(i, j)));
    }

    /**
     * Declared final with an AppRequestOptions return, so merging in any RequestOptions keeps the
     * caller on this subclass.
     */
    public final AppRequestOptions apply(@NonNull RequestOptions options) {
        return ((AppRequestOptions) (super.apply(options)));
    }

    /**
     * The covariant return lets a caller chain straight into apply, error(int) or placeholder(int)
     * without a cast.
     */
    @Override
    @CheckResult
    public final AppRequestOptions centerCrop() {
        return ((AppRequestOptions) (super.centerCrop()));
    }

    @CheckResult
    public final AppRequestOptions error(@DrawableRes int i) {
        return ((AppRequestOptions) (super.error(i)));
    }

    /**
     * Picked by overload resolution for an int id, while placeholder(Drawable) above handles
     * Drawable arguments.
     */
    @CheckResult
    public final AppRequestOptions placeholder(@DrawableRes int i) {
        return ((AppRequestOptions) (super.placeholder(i)));
    }
}
