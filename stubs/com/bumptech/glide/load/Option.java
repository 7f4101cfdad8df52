// Stand-in for the image loader's Option, written from this app's callers.
package com.bumptech.glide.load;

/**
 * No key, default value or memory() factories, unlike the library's Option.
 */
public class Option<T> {
}
