package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The containers loaded so far by their ids, the loader of new ones and the tag they log under. */
public final class ContainerRegistry {
    /**
     * ConcurrentHashMap allows concurrent access but rejects null ids and null containers.
     */
    public final Map<String, Container> containers = new ConcurrentHashMap<>();
    public final ContainerLoader loader;
    public final String logTag;

    public ContainerRegistry(ContainerLoader loader, String logTag) {
        this.loader = loader;
        this.logTag = logTag;
    }
}
