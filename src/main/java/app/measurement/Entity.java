package app.measurement;

import java.util.List;

/**
 * A runtime entity as the measurement config sends it: type 2 a string, 3 a number, 4 a boolean,
 * 5 a command with its items; a value not sent is null.
 */
public final class Entity {
    private final int type;
    private final String string;
    private final Double number;
    private final Boolean bool;
    private final String name;
    private final List<Entity> items;

    public Entity(int type, String string, Double number, Boolean bool, String name, List<Entity> items) {
        this.type = type;
        this.string = string;
        this.number = number;
        this.bool = bool;
        this.name = name;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public boolean hasString() {
        return string != null;
    }

    /**
     * Null when no string was sent; hasString tells which.
     */
    public String getString() {
        return string;
    }

    public boolean hasNumber() {
        return number != null;
    }

    /**
     * This unboxes the number, so call it only after hasNumber; a missing number throws
     * NullPointerException.
     */
    public double getNumber() {
        return number;
    }

    public boolean hasBool() {
        return bool != null;
    }

    /**
     * Likewise check hasBool first, because a missing boolean cannot be unboxed.
     */
    public boolean getBool() {
        return bool;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getItems() {
        return items;
    }
}
