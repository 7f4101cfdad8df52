// Stand-in for the image loader's Transformation, written from this app's callers.
package com.bumptech.glide.load;

/**
 * Declares no transform method, unlike the library's, so nothing here changes a bitmap.
 */
public interface Transformation<T> extends Key {
}
