// Stand-in for the image loader's RequestListener, written from this app's callers.
package com.bumptech.glide.request;

/**
 * No onResourceReady or onLoadFailed, unlike the library's, so listeners here are never called
 * back.
 */
public interface RequestListener<R> {
}
