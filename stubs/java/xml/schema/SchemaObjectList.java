package xml.schema;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * List of SchemaObject items.
 */
public interface SchemaObjectList
{
}
