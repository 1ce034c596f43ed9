package value;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import xml.schema.ShortSequence;

/**
 * A value in its forms: the value itself with its type code, its text, its items and the type codes
 * of those items.
 */
public final class ItemData {
  public Object value;
  public short valueType;
  public String text;
  public ItemList items;
  public ShortSequence shortValues;

  public final void copyFrom(ItemData other) {
    value = other.value;
    valueType = other.valueType;
    text = other.text;
    items = other.items;
    shortValues = other.shortValues;
  }
}
