/*
 * Declares no methods, so any class may implement it as a marker.
 */
package app.ads;

public interface SourceElement {
}
