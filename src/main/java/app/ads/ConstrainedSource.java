/*
 * Marker interface, bound to SourceElement subtypes, that declares no methods.
 */
package app.ads;

public interface ConstrainedSource<T extends SourceElement> {

}
