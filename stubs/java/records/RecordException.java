package records;

// Stand-in for a class of org.json (parsing is Android's org.json) that no registry serves under this name; only what the app calls.

/** Malformed JSON text, or a value that is missing or of another type. */
public final class RecordException extends Exception {
  public RecordException(String message) {
    super(message);
  }
}
