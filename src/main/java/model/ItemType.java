package model;

/**
 * The type an item was given.
 */
public interface ItemType {
}
