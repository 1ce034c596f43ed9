package value;

/**
 * List of the items that make up a value.
 */
public interface ItemList {
}
