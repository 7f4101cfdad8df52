// Stand-in for the image loader's DecodeFormat, written from this app's callers.
package com.bumptech.glide.load;

/**
 * No constants, unlike the library's PREFER_ARGB_8888 and PREFER_RGB_565.
 */
public enum DecodeFormat {
}
