// Stand-in for the image loader's DiskCacheStrategy, written from this app's callers.
package com.bumptech.glide.load.engine;

/**
 * No ALL, NONE, DATA, RESOURCE or AUTOMATIC constants, unlike the library's.
 */
public abstract class DiskCacheStrategy {
}
