// Stand-in for the image loader's GifDrawable, written from this app's callers.
package com.bumptech.glide.load.resource.gif;

/**
 * A plain Object here, not a Drawable as in the library, so it cannot be shown in a view.
 */
public class GifDrawable {
}
