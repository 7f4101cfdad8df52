// Stand-in for the image loader's RequestManagerTreeNode, written from this app's callers.
package com.bumptech.glide.manager;

/**
 * No getDescendants(), unlike the library's.
 */
public interface RequestManagerTreeNode {
}
