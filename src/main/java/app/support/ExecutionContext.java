package app.support;

import java.util.HashMap;
import java.util.Map;

import app.core.ScriptFunction;

/** The environment a script runs in: the functions that its calls name. */
public class ExecutionContext {
    /**
     * Keyed by call name; a name absent from this map makes ScriptValues.reduce throw.
     */
    public final Map<String, ScriptFunction> functions = new HashMap<>();
}
