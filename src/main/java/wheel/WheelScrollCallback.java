package wheel;

/** Told by a WheelView when a scroll of the wheel has come to rest on an item. */
public interface WheelScrollCallback {
    void onScrollFinished();
}
