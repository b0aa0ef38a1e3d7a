package app.core;

/** A loaded tag container. */
public class Container {
}
