package app.core;

import java.util.List;

/** A function of a rule set's runtime section: its name, parameter names and body of calls. */
public final class RuntimeFunction {
    public final String name;
    /**
     * Params and body are kept as passed, not copied.
     */
    public final List<String> params;
    public final List<CallExpression> body;

    public RuntimeFunction(String name, List<String> params, List<CallExpression> body) {
        this.name = name;
        this.params = params;
        this.body = body;
    }
}
