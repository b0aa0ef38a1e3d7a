package app.core;

/** Loads a tag container by its id from the given configuration. */
public interface ContainerLoader {
    /**
     * May throw any exception; a failed load arrives as that exception.
     */
    Container load(String containerId, String configKey, String configPath) throws Exception;
}
