package convert;

/** One of the time converters a ConfigurableXmlReader in converter mode lists. */
public enum PeriodConverter implements Converter {
    INSTANCE
}
