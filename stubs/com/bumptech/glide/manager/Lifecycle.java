// Stand-in for the image loader's Lifecycle, written from this app's callers.
package com.bumptech.glide.manager;

/**
 * No addListener or removeListener, unlike the library's Lifecycle.
 */
public interface Lifecycle {
}
