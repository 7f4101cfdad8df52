// Stand-in for the image loader's Priority, written from this app's callers.
package com.bumptech.glide;

/**
 * No constants, unlike the library's IMMEDIATE, HIGH, NORMAL and LOW.
 */
public enum Priority {
}
