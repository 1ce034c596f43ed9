package app.wheel;

/** A run of wheel item indexes: count items starting at first. */
public final class ItemRange {
    public final int first;
    public final int count;

    public ItemRange(int first, int count) {
        this.first = first;
        this.count = count;
    }
}
