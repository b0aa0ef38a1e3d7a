package app.core;

import java.util.List;

import app.util.Checks;

public final class ListValue extends RuntimeValue<List<RuntimeValue<?>>> {
    public final List<RuntimeValue<?>> items;

    /**
     * Stored as given and changed in place, so the list must be mutable.
     */
    public ListValue(List<RuntimeValue<?>> items) {
        this.items = items;
    }

    /** Truncates the list, or pads it with UNDEFINED; a negative length is refused. */
    public void setLength(int length) {
        Checks.checkArgument(length >= 0);
        if (length < items.size()) {
            // subList().clear() removes the whole tail in one call.
            items.subList(length, items.size()).clear();
        }
        while (items.size() < length) {
            items.add(SpecialValue.UNDEFINED);
        }
    }

    /** Sets the item at index, growing the list first when index lies past its end. */
    public void setItem(int index, RuntimeValue<?> value) {
        if (index >= items.size()) {
            // Index 5 on a 3-item list pads items 3 and 4 with UNDEFINED; a negative index throws
            // from List.set.
            setLength(index + 1);
        }
        items.set(index, value);
    }
}
