package xml.schema;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * Thrown by item(int) of a schema sequence for an index outside it.
 */
public class ItemIndexException extends RuntimeException
{
}
