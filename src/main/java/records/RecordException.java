package records;

/** Malformed JSON text, or a value that is missing or of another type. */
public final class RecordException extends Exception {
  public RecordException(String message) {
    super(message);
  }
}
