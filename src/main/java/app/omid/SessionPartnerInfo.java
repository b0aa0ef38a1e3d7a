package app.omid;

/** The integration partner that a session reports as, by name and version. */
public final class SessionPartnerInfo {
    public final String name;
    public final String version;

    private SessionPartnerInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static SessionPartnerInfo create(String name, String version) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Name is null or empty");
        }
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Version is null or empty");
        }
        return new SessionPartnerInfo(name, version);
    }
}
