package app.ads;

/** How ad work is scheduled. */
public interface ExecutionPolicy {
}
