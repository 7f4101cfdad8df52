// Stand-in for the paging adapter's current-list listener, written from this app's callers.
package a.a.c;

public class s implements d_2.a_2 {
    /** Where the new list is passed on to. */
    public final d_2.a_2 a;

    public s(d_2.a_2 a) {
        this.a = a;
    }

    @Override
    public void a(r list) {
        a.a(list);
    }
}
