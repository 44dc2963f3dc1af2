/*
 * Subclass of Glide's RequestOptions whose chained calls return GlideRequestOptions, so an options
 * chain keeps its type. Each override delegates to RequestOptions and casts the result, and the
 * class adds no state. Because the class is final, every cast targets exactly this class, and the
 * result can be passed to any apply call.
 */
package cn.telvato.sknews.http.Glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions子类，链式调用均返回本类型
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float value) {
        // Loads at a fraction between 0 and 1 of the target size.
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    @NonNull
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        // When true, the load fails instead of fetching if the cache holds nothing.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses whether source data, decoded results, both or neither are written to disk.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        // placeholder, error and fallback each come in a drawable form and a resource-id form, and
        // within each pair the later call wins.
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        // Used when the model is null, which differs from a load that fails.
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @Override
    @NonNull
    public GlideRequestOptions theme(@NonNull Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        // When true, the memory cache is neither read nor written.
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        // Exact pixel size of the request, such as the 300x196 used by ImageLoader.loadBitmap.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @NonNull
    public GlideRequestOptions override(int size) {
        // Same size for width and height.
        return (GlideRequestOptions) super.override(size);
    }

    @Override
    @NonNull
    public GlideRequestOptions signature(@NonNull Key key) {
        // Mixed into the cache key, so changing it invalidates earlier entries.
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @NonNull
    public GlideRequestOptions timeout(@IntRange(from = 0, to = Integer.MAX_VALUE) int value) {
        // Timeout in milliseconds for the fetchers that honour it.
        return (GlideRequestOptions) super.timeout(value);
    }

    @Override
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        // Encode quality from 0 to 100. Android ignores this value for lossless PNG.
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @Override
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat bitmapCompressFormat) {
        return (GlideRequestOptions) super.encodeFormat(bitmapCompressFormat);
    }

    @Override
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0) long value) {
        // Timestamp in microseconds of the video frame to decode.
        return (GlideRequestOptions) super.frame(value);
    }

    @Override
    @NonNull
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        // Overrides, for one request, the RGB_565 default set by the module.
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps out of the HARDWARE config.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    public GlideRequestOptions centerCrop() {
        // centerCrop and the other shape calls each replace the transformation set before them, so
        // the last one called wins.
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @NonNull
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    public GlideRequestOptions circleCrop() {
        // Crops the image to a circle.
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @NonNull
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @SuppressWarnings({"varargs", "unchecked"})
    @Override
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // final together with @SafeVarargs for the same reason as in the builder. The suppressed
        // warnings cover passing the generic array on to the parent.
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    @NonNull
    @Deprecated
    @SafeVarargs
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Deprecated alias of transform(Transformation...).
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
                                                     @NonNull Transformation<Y> transformation) {
        // Optional transformation limited to one resource class.
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @NonNull
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,
                                             @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @NonNull
    public GlideRequestOptions dontTransform() {
        // Clears every transformation set so far.
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @NonNull
    public GlideRequestOptions dontAnimate() {
        // Disables GIF animation.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        // Typed option, whose value must match Y.
        return (GlideRequestOptions) super.set(option, y);
    }

    @Override
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> type) {
        // Resource class the decoder should produce.
        return (GlideRequestOptions) super.decode(type);
    }

    @Override
    @NonNull
    public GlideRequestOptions lock() {
        // Freezes these options so a shared instance stays fixed. Changing them afterwards throws,
        // unless autoClone is on.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        // Locks the options and makes each later modifying call return a changed copy, leaving the
        // original untouched.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @SuppressWarnings({"CloneDoesntCallSuperClone", "CloneDoesntDeclareCloneNotSupportedException"})
    public GlideRequestOptions clone() {
        // Returns an unlocked copy. The suppressions only silence lint about the signature of
        // clone.
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Values set in the other object replace the ones held here.
        return (GlideRequestOptions) super.apply(o);
    }
}
