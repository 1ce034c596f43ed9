package model;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

/**
 * The type an item was given.
 */
public interface ItemType {
}
