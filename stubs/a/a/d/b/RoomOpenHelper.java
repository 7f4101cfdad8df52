// Stand-in for the database runtime's open callback under its long name; the same thing as g_2.
package a.a.d.b;

public class RoomOpenHelper extends g_2 {
    public RoomOpenHelper(a.a.d.b.a_2 configuration, a_2 delegate, String identityHash, String legacyHash) {
        super(configuration, delegate, identityHash, legacyHash);
    }
}
