package app.wrapper;

/** An object handed across an API boundary without its type. */
public interface ObjectHandle {
}
