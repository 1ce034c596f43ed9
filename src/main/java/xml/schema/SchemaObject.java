package xml.schema;

/**
 * An item of a schema, as held by a SchemaObjectList.
 */
public interface SchemaObject
{
}
