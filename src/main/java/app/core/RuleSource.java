package app.core;

/** Where a rule set comes from; a RuleEntry holds it. */
public interface RuleSource {
}
