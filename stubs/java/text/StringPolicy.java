package text;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import java.util.Locale;

/**
 * What a validator may ask about the names of a document: which are declared, reserved or
 * supported, how strictly to check, which locale to report in, and the shared copy of a string.
 */
public interface StringPolicy {
    String findString(String name);

    Locale getLocale();

    void onChange(String name);

    void onRemoved(String name);

    boolean isEnabled();

    boolean isLocked();

    boolean isStrict();

    String internString(String value);

    boolean isSupported(String name);

    boolean isReserved(String name);
}
