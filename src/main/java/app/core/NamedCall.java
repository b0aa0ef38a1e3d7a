/*
 * Contract for a call given a name and a string-keyed payload.
 */
package app.core;

import java.util.Map;

public interface NamedCall {
    Object invoke(String name, Map<String, Object> payload);
}
