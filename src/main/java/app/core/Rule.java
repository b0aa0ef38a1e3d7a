package app.core;

import java.util.List;

/** A rule: the predicates that must hold and must not, and the functions that it adds and blocks. */
public final class Rule {
    public final List<RuleFunction> ifRules;
    public final List<RuleFunction> unlessRules;
    public final List<RuleFunction> addFunctions;
    public final List<RuleFunction> blockFunctions;

    /**
     * Lists are kept as passed, not copied, so later changes to them show in the rule; any may be
     * empty.
     */
    public Rule(List<RuleFunction> ifRules, List<RuleFunction> unlessRules, List<RuleFunction> addFunctions,
            List<RuleFunction> blockFunctions) {
        this.ifRules = ifRules;
        this.unlessRules = unlessRules;
        this.addFunctions = addFunctions;
        this.blockFunctions = blockFunctions;
    }
}
