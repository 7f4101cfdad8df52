// Stand-in for the image loader's TransitionOptions, written from this app's callers.
package com.bumptech.glide;

/**
 * No transition or dontTransition methods, unlike the library's TransitionOptions.
 */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
}
