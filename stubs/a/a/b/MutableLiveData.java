// Stand-in for the lifecycle library's MutableLiveData under its long name; the same thing as r.
package a.a.b;

public class MutableLiveData<T> extends r<T> {
}
