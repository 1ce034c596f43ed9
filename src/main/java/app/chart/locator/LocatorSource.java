package app.chart.locator;

/**
 * Where a parse event stands in its document: line, column, character offset, the identifiers of
 * the entity and its encoding. -1 and null stand for unknown.
 */
public interface LocatorSource {
    int getLineNumber();

    int getColumnNumber();

    int getCharOffset();

    String getPublicId();

    /** Literal system identifier. */
    String getSystemIdValue();

    /** Expanded system identifier. */
    String getPublicIdValue();

    String getBaseUri();

    String getEncoding();

    String getXMLVersion();
}
