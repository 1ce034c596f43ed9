package convert;

// Stand-in for a class of Joda-Time (converter manager) that no registry serves under this name; only what the app calls.

/** A time converter that a ConfigurableXmlReader in converter mode lists. */
public interface Converter {
}
