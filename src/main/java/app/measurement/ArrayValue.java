package app.measurement;

import java.util.Iterator;
import java.util.TreeMap;

/** A sparse array: indices may be missing, and its length is the highest index plus one. */
public final class ArrayValue implements DataValue {
    /**
     * TreeMap keeps indices sorted, so lastKey gives the highest index.
     */
    private final TreeMap<Integer, DataValue> elements = new TreeMap<>();

    /** The indices that hold an element, in ascending order. */
    public Iterator<Integer> indices() {
        return elements.keySet().iterator();
    }

    public boolean has(int index) {
        return elements.containsKey(index);
    }

    /** The element at the index, or UNDEFINED where there is none. */
    public DataValue get(int index) {
        DataValue value = elements.get(index);
        return value != null ? value : UNDEFINED;
    }

    public void set(int index, DataValue value) {
        elements.put(index, value);
    }

    public int length() {
        // Length counts the gaps: elements at 0 and 5 give length 6; an empty array gives 0.
        return elements.isEmpty() ? 0 : elements.lastKey() + 1;
    }

    @Override
    public Boolean toBoolean() {
        // Any array is true, even an empty one.
        return Boolean.TRUE;
    }
}
