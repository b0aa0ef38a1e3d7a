package app.core;

import java.util.Map;

/** One entry of a rule list: its properties, and the value pushed after it is evaluated (or null). */
public final class RuleFunction {
    /**
     * The map is stored as passed, not copied, so later changes by the caller show through.
     */
    public final Map<String, RuleValue> properties;
    public final RuleValue pushAfterEvaluate;

    public RuleFunction(Map<String, RuleValue> properties, RuleValue pushAfterEvaluate) {
        this.properties = properties;
        this.pushAfterEvaluate = pushAfterEvaluate;
    }
}
