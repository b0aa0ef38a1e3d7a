package app.ads;

/** An impression type as the ad response names it, such as "beginToRender". */
public final class ImpressionKindSetting {
    public final String value;

    public ImpressionKindSetting(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
