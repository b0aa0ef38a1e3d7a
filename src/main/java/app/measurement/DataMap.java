package app.measurement;

import java.util.LinkedHashMap;
import java.util.Map;

/** An object of the runtime: values under string keys. */
public final class DataMap implements DataValue {
    /**
     * LinkedHashMap keeps insertion order, so keys come back in the order they were put.
     */
    public final Map<String, DataValue> entries = new LinkedHashMap<>();

    public void put(String key, DataValue value) {
        entries.put(key, value);
    }

    @Override
    public Boolean toBoolean() {
        return Boolean.TRUE;
    }
}
