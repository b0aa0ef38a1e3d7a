package app.core;

/**
 * The script's special values, one instance each and compared by identity: UNDEFINED, NULL and the
 * BREAK and CONTINUE signals of a loop.
 */
public final class SpecialValue extends RuntimeValue<String> {
    public static final SpecialValue UNDEFINED = new SpecialValue("undefined");
    public static final SpecialValue NULL = new SpecialValue("null");
    public static final SpecialValue BREAK = new SpecialValue("break");
    public static final SpecialValue CONTINUE = new SpecialValue("continue");

    private final String name;

    /**
     * Private, so only the four constants exist; checks compare with ==, which needs exactly one
     * instance each.
     */
    private SpecialValue(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
