package convert;

// Stand-in for a class of Joda-Time (converter manager) that no registry serves under this name; only what the app calls.

/** One of the time converters a ConfigurableXmlReader in converter mode lists. */
public enum FallbackConverter implements Converter {
    INSTANCE
}
