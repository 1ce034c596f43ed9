/*
 * Mutable chart node that stores one item's properties in public fields and serves them through
 * the ItemProperties getters. The start, end and shortValues getters replace a null field with a
 * shared empty list, so readers never see null for those three, while the other getters return the
 * field as it stands. copyFrom fills every field of this item from another ItemProperties source.
 */
package chart;

import model.ItemProperties;
import model.ItemType;
import model.Marker;
import xml.schema.ShortSequence;
import model.ValueList;
import value.ItemData;
import value.ItemList;
import xml.util.ShortNodeList;
import xml.util.StringList;

public final class ChartItem extends ChartNode implements ItemProperties {
  public ItemType type = null;
  public Marker marker = null;
  public boolean visible = true;
  public final ItemData data = new ItemData();
  public short width = 0, order = 0;
  public ValueList start = null, end = null;
  public String label = null;
  
  @Override
  public final Object getValue() {
    return data.value;
  }

  @Override
  public final short getValueType() {
    return data.valueType;
  }
  
  @Override
  public final String getText() {
    return data.text;
  }

  @Override
  public final ItemList getItems() {
    return data.items;
  }

  @Override
  public final ShortSequence getShortValues() {
    // Only shortValues gets a fallback here; getValue, getText and getItems pass a null through
    // unchanged.
    return data.shortValues != null ? data.shortValues : ShortNodeList.EMPTY;
  }

  public ChartItem(ChartOwner owner, String namespaceUri, String qualifiedName) {
    super(owner, namespaceUri, qualifiedName);
  }

  public ChartItem(ChartOwner owner, String namespaceUri, String qualifiedName, String localName) {
    super(owner, namespaceUri, qualifiedName, localName);
  }

  @Override
  public final short getOrder() {
    return order;
  }

  @Override
  public final ItemType getType() {
    return type;
  }

  @Override
  public final ItemData getData() {
    return data;
  }

  @Override
  public final boolean isVisible() {
    return visible;
  }

  @Override
  public final ValueList getEnd() {
    return end != null ? end : StringList.EMPTY;
  }

  @Override
  public final String getLabel() {
    return label;
  }

  @Override
  public final short getWidth() {
    return width;
  }

  @Override
  public final Marker getMarker() {
    return marker;
  }

  @Override
  public final ValueList getStart() {
    return start != null ? start : StringList.EMPTY;
  }
  
  /**
   * Reads through the source's getters, so when the source is a ChartItem a null start or end
   * arrives here as StringList.EMPTY rather than null.
   */
  public final void copyFrom(ItemProperties chart) {
    type = chart.getType();
    label = chart.getLabel();
    order = chart.getOrder();
    width = chart.getWidth();
    start = chart.getStart();
    end = chart.getEnd();
    // data is final, so the source's data is copied into the existing ItemData instead of
    // replacing the reference.
    data.copyFrom(chart.getData());
    marker = chart.getMarker();
    visible = chart.isVisible();
  }
}
