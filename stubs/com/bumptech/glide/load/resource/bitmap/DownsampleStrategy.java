// Stand-in for the image loader's DownsampleStrategy, written from this app's callers.
package com.bumptech.glide.load.resource.bitmap;

/**
 * No strategy constants such as FIT_CENTER or AT_MOST, unlike the library's.
 */
public abstract class DownsampleStrategy {
}
