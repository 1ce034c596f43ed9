package value;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * List of the items that make up a value.
 */
public interface ItemList {
}
