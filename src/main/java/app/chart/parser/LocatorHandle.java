package app.chart.parser;

/**
 * Position reported by a parser: line, column and character index, with the entity's public and
 * system identifiers.
 */
public interface LocatorHandle {
    int getLineNumber();

    int getColumnNumber();

    int getIndex();

    String getPublicId();

    String getSystemId();
}
