package convert;

/** The converters of one kind, in the order they are tried. */
public final class ConverterSet {
    public final Converter[] converters;

    public ConverterSet(Converter[] converters) {
        this.converters = converters;
    }
}
