package convert;

// Stand-in for a class of Joda-Time (converter manager) that no registry serves under this name; only what the app calls.

/** The converters of one kind, in the order they are tried. */
public final class ConverterSet {
    public final Converter[] converters;

    public ConverterSet(Converter[] converters) {
        this.converters = converters;
    }
}
