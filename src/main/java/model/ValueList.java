package model;

/**
 * Read-only list of strings, such as an item's start or end values.
 */
public interface ValueList {
}
