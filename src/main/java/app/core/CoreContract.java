/*
 * Declares no methods, so it serves only as a shared type.
 */
package app.core;

public interface CoreContract {
}
