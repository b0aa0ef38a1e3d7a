package app.ads;

import java.util.concurrent.Executor;

/** A listener and the executor it is called on. */
public final class ListenerWithExecutor<T> {
    public final T listener;
    /**
     * The listener is meant to be invoked only through this executor.
     */
    public final Executor executor;

    public ListenerWithExecutor(T listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
