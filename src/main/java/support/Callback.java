package support;

/** Marks a class whose static helpers are handed around as callbacks. */
public interface Callback {
}
