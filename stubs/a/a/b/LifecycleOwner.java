// Stand-in for the lifecycle library's LifecycleOwner under its long name; the same thing as k.
package a.a.b;

public interface LifecycleOwner extends k {
}
