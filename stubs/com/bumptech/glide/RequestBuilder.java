// Stand-in for the image loader's RequestBuilder, written from this app's callers.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One image request. into(ImageView) shows the placeholder, decodes the model (a local path, File,
 * Uri, bytes or bitmap; a video gives its first frame) off the main thread, then shows the image or
 * the error drawable. Remote URLs are not fetched.
 */
public class RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Empty options, unlike the library's, which set the DATA disk cache, LOW priority and a
     * skipped memory cache.
     */
    public static final RequestOptions DOWNLOAD_ONLY_OPTIONS = new RequestOptions();

    /** The request each view currently wants; read and written on the main thread only. */
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "image-decoder");
        thread.setDaemon(true);
        return thread;
    });

    protected final Glide glide;
    protected final RequestManager requestManager;
    protected final Context context;
    public RequestOptions requestOptions;
    protected Object model;
    protected boolean isModelSet;
    protected RequestBuilder<TranscodeType> errorBuilder;
    protected RequestBuilder<TranscodeType> thumbnailBuilder;
    protected List<RequestListener<TranscodeType>> requestListeners;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.context = context;
        this.requestOptions = requestManager.defaultOptions;
    }

    protected RequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        this(other.glide, other.requestManager, transcodeClass, other.context);
        model = other.model;
        isModelSet = other.isModelSet;
        requestOptions = other.requestOptions.clone();
    }

    /** This builder's own options, copied first while they are still the manager's shared defaults. */
    public RequestOptions getMutableOptions() {
        if (requestOptions == requestManager.defaultOptions) {
            requestOptions = requestOptions.clone();
        }
        return requestOptions;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        requestOptions = getMutableOptions().apply(options);
        return this;
    }

    /**
     * Listeners are stored and copied but never called, unlike the library, which reports each
     * load's success or failure to them.
     */
    public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        if (listener != null) {
            if (requestListeners == null) {
                requestListeners = new ArrayList<>();
            }
            requestListeners.add(listener);
        }
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        requestListeners = null;
        return addListener(listener);
    }

    public RequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> builder) {
        errorBuilder = builder;
        return this;
    }

    /**
     * The thumbnail request is kept but never loaded, unlike the library, which shows it until the
     * full image is ready.
     */
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> builder) {
        thumbnailBuilder = builder;
        return this;
    }

    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... builders) {
        return thumbnail(builders == null || builders.length == 0 ? null : builders[0]);
    }

    /** Accepted; the stand-in shows no separate scaled-down thumbnail. */
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return this;
    }

    /** Accepted; the stand-in does not animate. */
    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        return this;
    }

    protected RequestBuilder<File> getDownloadOnlyRequest() {
        return new RequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public RequestBuilder<TranscodeType> clone() {
        try {
            @SuppressWarnings("unchecked")
            RequestBuilder<TranscodeType> copy = (RequestBuilder<TranscodeType>) super.clone();
            copy.requestOptions = requestOptions.clone();
            if (requestListeners != null) {
                copy.requestListeners = new ArrayList<>(requestListeners);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private RequestBuilder<TranscodeType> setModel(Object source) {
        model = source;
        isModelSet = true;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Object source) {
        return setModel(source);
    }

    public RequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return setModel(bitmap);
    }

    public RequestBuilder<TranscodeType> load(Drawable drawable) {
        return setModel(drawable);
    }

    public RequestBuilder<TranscodeType> load(String path) {
        return setModel(path);
    }

    public RequestBuilder<TranscodeType> load(Uri uri) {
        return setModel(uri);
    }

    public RequestBuilder<TranscodeType> load(File file) {
        return setModel(file);
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        return setModel(resourceId);
    }

    public RequestBuilder<TranscodeType> load(URL url) {
        return setModel(url);
    }

    public RequestBuilder<TranscodeType> load(byte[] bytes) {
        return setModel(bytes);
    }

    public ImageView into(ImageView view) {
        // Nothing checks the thread here, unlike the library's into, which throws when called off
        // the main thread.
        RequestOptions options = requestOptions;
        Context viewContext = view.getContext();
        Object request = new Object();
        CURRENT.put(view, request);
        // Crops are done by changing the view's scale type, unlike the library, which transforms
        // the bitmap and leaves the view's scale type alone.
        if (options.scaleType != null) {
            view.setScaleType(options.scaleType);
        }
        view.setImageDrawable(RequestOptions.resolve(viewContext, options.placeholderDrawable, options.placeholderId));
        Object source = model;
        if (source == null || "".equals(source)) {
            Drawable fallback = RequestOptions.resolve(viewContext, options.fallbackDrawable, options.fallbackId);
            if (fallback != null) {
                view.setImageDrawable(fallback);
            } else {
                showError(view, options);
            }
        } else if (source instanceof Drawable) {
            view.setImageDrawable((Drawable) source);
        } else if (source instanceof Integer) {
            view.setImageResource((Integer) source);
        } else {
            int size = options.overrideWidth > 0 ? Math.max(options.overrideWidth, options.overrideHeight)
                    : Math.max(256, Math.max(view.getWidth(), view.getHeight()));
            // There is no memory or disk cache: every into decodes the model again, unlike the
            // library.
            DECODER.execute(() -> {
                Bitmap decoded;
                try {
                    decoded = decode(viewContext, source, size);
                } catch (Exception | OutOfMemoryError e) {
                    decoded = null;
                }
                Bitmap result = decoded;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (CURRENT.get(view) != request) {
                        return;
                    }
                    CURRENT.remove(view);
                    if (result != null) {
                        view.setImageBitmap(result);
                    } else {
                        showError(view, options);
                    }
                });
            });
        }
        return view;
    }

    private void showError(ImageView view, RequestOptions options) {
        if (errorBuilder != null) {
            errorBuilder.into(view);
            return;
        }
        Drawable error = RequestOptions.resolve(view.getContext(), options.errorDrawable, options.errorId);
        if (error != null) {
            view.setImageDrawable(error);
        }
    }

    /** An image sampled down toward size, else a video's first frame; null if neither decodes. */
    private static Bitmap decode(Context context, Object source, int size) throws Exception {
        if (source instanceof Bitmap) {
            return (Bitmap) source;
        }
        if (source instanceof byte[]) {
            return BitmapFactory.decodeByteArray((byte[]) source, 0, ((byte[]) source).length);
        }
        if (source instanceof Uri && !"file".equals(((Uri) source).getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream((Uri) source)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        String path = source instanceof Uri ? ((Uri) source).getPath() : source.toString();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        bounds.inJustDecodeBounds = false;
        bounds.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (bounds.inSampleSize * 2) >= size) {
            bounds.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, bounds);
    }
}
