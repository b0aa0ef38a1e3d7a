package app.core;

import java.util.List;
import java.util.Objects;

/**
 * A parsed rule value: its type code (1 string, 2 list, 3 map, 4 macro, 6 integer, 7 template,
 * 8 boolean), its value and the escapes to apply to it. Equal values are equal map keys.
 */
public final class RuleValue {
    public final int type;
    public final Object value;
    public final List<Integer> escapes;

    public RuleValue(int type, Object value, List<Integer> escapes) {
        this.type = type;
        this.value = value;
        this.escapes = escapes;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RuleValue)) {
            return false;
        }
        RuleValue that = (RuleValue) other;
        // escapes must not be null, since its equals is called directly; ValueBuilder.build always
        // passes a list.
        return type == that.type && Objects.equals(value, that.value) && escapes.equals(that.escapes);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal values land in the same map
        // bucket.
        return Objects.hash(type, value, escapes);
    }
}
