package model;

/**
 * The declaration an item was checked against.
 */
public interface Marker {
}
