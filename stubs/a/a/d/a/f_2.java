// Stand-in for the database library's compiled-statement interface (1-based indexes); every instance is an a.a.d.a.a.g_2.
package a.a.d.a;

public interface f_2 {
    void a(int index, long value);

    void a(int index, String value);

    /** Binds NULL. */
    void a(int index);
}
