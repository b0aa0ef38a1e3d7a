package app.core;

import java.util.List;

/** A call of the script function that name names; ScriptValues.reduce evaluates it. */
public final class CallExpression extends RuntimeValue<List<RuntimeValue<?>>> {
    public final String name;
    /**
     * Arguments are kept in call order, in the list as given.
     */
    public final List<RuntimeValue<?>> args;

    public CallExpression(String name, List<RuntimeValue<?>> args) {
        this.name = name;
        this.args = args;
    }
}
