package xml.schema;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * An item of a schema, as held by a SchemaObjectList.
 */
public interface SchemaObject
{
}
