/*
 * Holds a single shared Boolean constant, fixed at FALSE.
 */
package app.image;

public final class Defaults {
    public static final Boolean defaultValue = Boolean.FALSE;
}
