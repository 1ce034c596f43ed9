package xml.schema;

/**
 * Thrown by item(int) of a schema sequence for an index outside it.
 */
public class ItemIndexException extends RuntimeException
{
}
