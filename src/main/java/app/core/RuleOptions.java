package app.core;

/** The options that a rule set is loaded with; a RuleEntry holds them. */
public interface RuleOptions {
}
