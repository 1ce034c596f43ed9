package text;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/** Turns a text into the form it is shown in. */
public interface TextFormatter {
    String format(String text);
}
