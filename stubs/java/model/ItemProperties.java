package model;

// Stand-in for a class of Xerces that no registry serves under this name; only what the app calls.

import value.ItemData;
import value.ItemList;
import xml.schema.ShortSequence;

/**
 * What an item holds: its value (as data and through the getters over it) and how it was checked.
 */
public interface ItemProperties {
  Object getValue();

  short getValueType();

  String getText();

  ItemList getItems();

  ShortSequence getShortValues();

  short getOrder();

  ItemType getType();

  ItemData getData();

  boolean isVisible();

  ValueList getEnd();

  String getLabel();

  short getWidth();

  Marker getMarker();

  ValueList getStart();
}
