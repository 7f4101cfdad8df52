// Stand-in for the image loader's Key, written from this app's callers.
package com.bumptech.glide.load;

/**
 * Declares no updateDiskCacheKey, unlike the library's Key.
 */
public interface Key {
}
