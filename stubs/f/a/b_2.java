// Stand-in for the reactive library's Observable, written from this app's callers.
package f.a;

import app.util.AppUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class b_2<T> {

    /** Receives one subscription's signals: items, then at most one error or completion. */
    public interface Sink<T> {
        void onNext(T item);

        void onError(Throwable error);

        void onComplete();
    }

    protected abstract void subscribeActual(Sink<? super T> sink);

    /** One item, then completion, emitted when subscribed. */
    public static <T> b_2<T> a(T item) {
        f.a.e.b.b_2.a(item, "item is null");
        return AppUtils.applyObservableHook(new b_2<T>() {
            @Override
            protected void subscribeActual(Sink<? super T> sink) {
                sink.onNext(item);
                sink.onComplete();
            }
        });
    }

    /** Map: a mapper that throws or returns null ends the chain with an error. */
    public final <R> b_2<R> a(f.a.d.c_2<? super T, ? extends R> mapper) {
        f.a.e.b.b_2.a(mapper, "mapper is null");
        b_2<T> upstream = this;
        return AppUtils.applyObservableHook(new b_2<R>() {
            @Override
            protected void subscribeActual(Sink<? super R> sink) {
                upstream.subscribeActual(new Sink<T>() {
                    boolean done;

                    @Override
                    public void onNext(T item) {
                        if (done) {
                            return;
                        }
                        R result;
                        try {
                            result = f.a.e.b.b_2.a(mapper.apply(item), "map: the function gave null");
                        } catch (Throwable error) {
                            AppUtils.rethrowFatal(error);
                            onError(error);
                            return;
                        }
                        sink.onNext(result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (done) {
                            AppUtils.reportUnhandledError(error);
                            return;
                        }
                        done = true;
                        sink.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        if (!done) {
                            done = true;
                            sink.onComplete();
                        }
                    }
                });
            }
        });
    }

    /** subscribeOn: subscribes upstream, and so runs its work, on the scheduler's thread. */
    public final b_2<T> b(d_2 scheduler) {
        f.a.e.b.b_2.a(scheduler, "scheduler is null");
        b_2<T> upstream = this;
        return AppUtils.applyObservableHook(new b_2<T>() {
            @Override
            protected void subscribeActual(Sink<? super T> sink) {
                scheduler.schedule(() -> upstream.subscribeActual(sink));
            }
        });
    }

    /** observeOn: delivers every signal on the scheduler's thread, one at a time and in order. */
    public final b_2<T> a(d_2 scheduler) {
        f.a.e.b.b_2.a(scheduler, "scheduler is null");
        b_2<T> upstream = this;
        return AppUtils.applyObservableHook(new b_2<T>() {
            @Override
            protected void subscribeActual(Sink<? super T> sink) {
                upstream.subscribeActual(new Sink<T>() {
                    final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
                    final AtomicInteger pending = new AtomicInteger();

                    void deliver(Runnable signal) {
                        queue.offer(signal);
                        if (pending.getAndIncrement() == 0) {
                            scheduler.schedule(() -> {
                                do {
                                    queue.poll().run();
                                } while (pending.decrementAndGet() != 0);
                            });
                        }
                    }

                    @Override
                    public void onNext(T item) {
                        deliver(() -> sink.onNext(item));
                    }

                    @Override
                    public void onError(Throwable error) {
                        deliver(() -> sink.onError(error));
                    }

                    @Override
                    public void onComplete() {
                        deliver(sink::onComplete);
                    }
                });
            }
        });
    }

    /** Subscribes with two consumers; an error the error consumer cannot take goes to the app's handler. */
    public final void a(f.a.d.b_2<? super T> onNext, f.a.d.b_2<? super Throwable> onError) {
        f.a.e.b.b_2.a(onNext, "onNext is null");
        f.a.e.b.b_2.a(onError, "onError is null");
        subscribeActual(new Sink<T>() {
            boolean done;

            @Override
            public void onNext(T item) {
                if (done) {
                    return;
                }
                try {
                    onNext.accept(item);
                } catch (Throwable error) {
                    AppUtils.rethrowFatal(error);
                    onError(error);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (done) {
                    AppUtils.reportUnhandledError(error);
                    return;
                }
                done = true;
                try {
                    onError.accept(error);
                } catch (Throwable inner) {
                    AppUtils.rethrowFatal(inner);
                    AppUtils.reportUnhandledError(new f.a.c.a_2(error, inner));
                }
            }

            @Override
            public void onComplete() {
                done = true;
            }
        });
    }
}
