// Stand-in for the base of the app's engine-connect callback, written from this app's callers.
package lib.core.callback;

public abstract class BaseCallback extends c.b.a.f_2 {
}
