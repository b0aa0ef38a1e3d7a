package app.core;

/** A rule set that cannot be parsed. */
public class InvalidRuleException extends Exception {
    /**
     * Checked, so callers must catch or declare a rule-set parse failure.
     */
    public InvalidRuleException(String message) {
        super(message);
    }
}
