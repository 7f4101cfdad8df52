// Stand-in for the support library's AppCompatActivity, written from this app's callers.
package a.b.h.a;

public class m extends a.b.g.a.m {
}
