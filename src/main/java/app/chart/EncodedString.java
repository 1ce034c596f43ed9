package app.chart;

/**
 * A packed string kept as its longs. Nothing here unpacks it: toString gives the longs in hex, so
 * the text never appears.
 */
public final class EncodedString {
    public final long[] packed;

    public EncodedString(long[] packed) {
        this.packed = packed.clone();
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder();
        for (long value : packed) {
            hex.append(Long.toHexString(value));
        }
        return hex.toString();
    }
}
