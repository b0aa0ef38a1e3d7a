package app.ads;

/** A creative type as the ad response names it, such as "htmlDisplay" or "video". */
public final class CreativeKindSetting {
    public final String value;

    public CreativeKindSetting(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
