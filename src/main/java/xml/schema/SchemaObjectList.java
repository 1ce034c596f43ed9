package xml.schema;

/**
 * List of SchemaObject items.
 */
public interface SchemaObjectList
{
}
