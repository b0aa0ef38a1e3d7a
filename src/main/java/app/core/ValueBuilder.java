package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A rule value being parsed; an "escape" wrapper adds its escapes before the value is built. */
public final class ValueBuilder {
    public final int type;
    public final Object value;
    public final List<Integer> escapes = new ArrayList<>();

    public ValueBuilder(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public RuleValue build() {
        // Copies the escapes, so later additions to the builder leave the built value unchanged.
        return new RuleValue(type, value, Collections.unmodifiableList(new ArrayList<>(escapes)));
    }
}
