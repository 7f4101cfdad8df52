/*
 * Holds a value and a Class together, both fixed at construction.
 */
package app.util2;

public final class ObjectClassPair {
    public final Object value;
    public final Class type;

    public ObjectClassPair(Object value, Class type) {
        this.value = value;
        this.type = type;
    }
}
