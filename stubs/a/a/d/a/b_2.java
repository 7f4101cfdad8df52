// Stand-in for the database library's open-database interface; every instance is an a.a.d.a.a.b_2.
package a.a.d.a;

public interface b_2 {
}
