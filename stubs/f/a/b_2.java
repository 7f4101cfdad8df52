// Stand-in for the reactive library's Observable, written from this app's callers.
package f.a;

import app.util.AppUtils;

import java.util.Objects;

public abstract class b_2<T> {

    /** Where one subscription's values and its error go. */
    public interface Sink<T> {
        void onNext(T item);

        void onError(Throwable error);
    }

    protected abstract void subscribeActual(Sink<? super T> sink);

    /** Gives the one item to each subscriber. */
    public static <T> b_2<T> a(T item) {
        Objects.requireNonNull(item);
        return AppUtils.applyObservableHook(new b_2<T>() {
            @Override
            protected void subscribeActual(Sink<? super T> sink) {
                sink.onNext(item);
            }
        });
    }

    /** Map: a mapper that throws or gives null sends an error instead of a value. */
    public final <R> b_2<R> a(f.a.d.c_2<? super T, ? extends R> mapper) {
        Objects.requireNonNull(mapper);
        b_2<T> upstream = this;
        return AppUtils.applyObservableHook(new b_2<R>() {
            @Override
            protected void subscribeActual(Sink<? super R> sink) {
                upstream.subscribeActual(new Sink<T>() {
                    @Override
                    public void onNext(T item) {
                        R result;
                        try {
                            result = mapper.apply(item);
                        } catch (Throwable error) {
                            AppUtils.rethrowFatal(error);
                            sink.onError(error);
                            return;
                        }
                        if (result == null) {
                            sink.onError(new NullPointerException("the map step gave no value"));
                        } else {
                            sink.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        sink.onError(error);
                    }
                });
            }
        });
    }

    /** subscribeOn: subscribes upstream, and so runs its work, on the scheduler's thread. */
    public final b_2<T> b(d_2 scheduler) {
        Objects.requireNonNull(scheduler);
        b_2<T> upstream = this;
        return AppUtils.applyObservableHook(new b_2<T>() {
            @Override
            protected void subscribeActual(Sink<? super T> sink) {
                scheduler.schedule(() -> upstream.subscribeActual(sink));
            }
        });
    }

    /** observeOn: hands each signal to the scheduler (in order on a one-thread one such as the main thread). */
    public final b_2<T> a(d_2 scheduler) {
        Objects.requireNonNull(scheduler);
        b_2<T> upstream = this;
        return AppUtils.applyObservableHook(new b_2<T>() {
            @Override
            protected void subscribeActual(Sink<? super T> sink) {
                upstream.subscribeActual(new Sink<T>() {
                    @Override
                    public void onNext(T item) {
                        scheduler.schedule(() -> sink.onNext(item));
                    }

                    @Override
                    public void onError(Throwable error) {
                        scheduler.schedule(() -> sink.onError(error));
                    }
                });
            }
        });
    }

    /** Subscribes with two consumers; an error neither can take goes to the app's handler. */
    public final void a(f.a.d.b_2<? super T> onNext, f.a.d.b_2<? super Throwable> onError) {
        Objects.requireNonNull(onNext);
        Objects.requireNonNull(onError);
        subscribeActual(new Sink<T>() {
            boolean failed;

            @Override
            public void onNext(T item) {
                try {
                    onNext.accept(item);
                } catch (Throwable error) {
                    AppUtils.rethrowFatal(error);
                    onError(error);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (failed) {
                    AppUtils.reportUnhandledError(error);
                    return;
                }
                failed = true;
                try {
                    onError.accept(error);
                } catch (Throwable inner) {
                    AppUtils.rethrowFatal(inner);
                    AppUtils.reportUnhandledError(new f.a.c.a_2(error, inner));
                }
            }
        });
    }
}
