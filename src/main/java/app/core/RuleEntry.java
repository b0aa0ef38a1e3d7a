/*
 * Holder of final fields that pairs a rule source with its payload bytes, options and expiry; the
 * constructor stores each value as given, without checks.
 */
package app.core;

public final class RuleEntry {
    public final RuleSource rule;
    public final byte[] payload;
    public final RuleOptions options;
    public final long expiry;

    public RuleEntry(RuleSource rule, byte[] payload, RuleOptions options, long expiry) {
        this.rule = rule;
        this.payload = payload;
        this.options = options;
        this.expiry = expiry;
    }
}
