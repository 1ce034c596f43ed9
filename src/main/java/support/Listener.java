package support;

/** Marks a class whose static helpers are handed around as listeners. */
public interface Listener {
}
