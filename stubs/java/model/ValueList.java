package model;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * Read-only list of strings, such as an item's start or end values.
 */
public interface ValueList {
}
