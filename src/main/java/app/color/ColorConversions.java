/*
 * Turns CIE XYZ into packed opaque sRGB: a matrix gives linear red, green and blue, and each is
 * gamma-encoded, clamped and scaled to 0..255.
 */
package app.color;

public final class ColorConversions {
    private ColorConversions() {
    }

    /** Converts CIE XYZ (D65, Y in 0..100) to an opaque sRGB colour. */
    public static int argbFromXyz(double x, double y, double z) {
        double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100.0;
        double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100.0;
        double b = (x * 0.0557 + y * -0.2040 + z * 1.0570) / 100.0;
        return 0xFF000000 | (delinearized(r) << 16) | (delinearized(g) << 8) | delinearized(b);
    }

    private static int delinearized(double linear) {
        double encoded = linear > 0.0031308 ? 1.055 * Math.pow(linear, 1.0 / 2.4) - 0.055 : 12.92 * linear;
        // Out-of-gamut channels are clamped, so negatives give 0 and values above 1 give 255.
        return (int) Math.round(Math.max(0.0, Math.min(1.0, encoded)) * 255.0);
    }
}
