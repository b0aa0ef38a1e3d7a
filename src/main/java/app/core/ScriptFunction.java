package app.core;

import app.support.ExecutionContext;

/** A script builtin, called with its argument values in a context. */
public interface ScriptFunction {
    /**
     * ScriptValues.reduce passes call arguments unevaluated; a function reduces the ones it needs.
     */
    RuntimeValue<?> invoke(ExecutionContext context, RuntimeValue<?>... args);
}
