package convert;

/** A time converter that a ConfigurableXmlReader in converter mode lists. */
public interface Converter {
}
