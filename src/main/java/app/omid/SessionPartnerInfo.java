package app.omid;

/** The integration partner that a session reports as, by name and version. */
public final class SessionPartnerInfo {
    public final String name;
    public final String version;

    private SessionPartnerInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Instances are made only through this factory because the constructor is private; neither
     * argument is checked.
     */
    public static SessionPartnerInfo create(String name, String version) {
        return new SessionPartnerInfo(name, version);
    }
}
