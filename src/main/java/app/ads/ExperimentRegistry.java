package app.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The client's experiment flags and their current values. */
public final class ExperimentRegistry {
    public static final ExperimentRegistry INSTANCE = new ExperimentRegistry();

    public final Values values = new Values();

    private ExperimentRegistry() {
    }

    /** Values set for experiment keys; a key with no value set reads as its default. */
    public static final class Values {
        /**
         * ConcurrentHashMap refuses null keys and values, so set with null throws.
         */
        private final Map<ExperimentKey<?>, Object> set = new ConcurrentHashMap<>();

        /**
         * The cast is unchecked; set's signature keeps each value matching its key's type.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(ExperimentKey<T> key) {
            Object value = set.get(key);
            // A stored value always wins over the default.
            return value != null ? (T) value : key.defaultValue;
        }

        public <T> void set(ExperimentKey<T> key, T value) {
            set.put(key, value);
        }
    }
}
