package app.chart;

/**
 * A named indicator parameter with a type code. The codes used here are 1 int, 2 float, 5 colour, 6
 * panel, 8 series and 9 index. Only value can change.
 */
public final class Property
{
  public final String name;
  public Object value;
  public final int type;

  public Property()
  {
    // Always throws NullPointerException, so a Property can only be built with a name, type and
    // value.
    throw null;
  }

  public Property(String aName, float aValue)
  {
    this(aName, 2, Float.valueOf(aValue));
  }

  public Property(String aName, int aValue)
  {
    this(aName, 1, Integer.valueOf(aValue));
  }

  public static Property ofSeries(IndexedSeries aSeries)
  {
    return new Property("Series", 8, aSeries);
  }

  public static Property ofIndex(int aIndex, String atName)
  {
    return new Property(atName, 9, Integer.valueOf(aIndex));
  }

  public static Property ofColor(int aColor, String aName)
  {
    return new Property(aName, 5, Integer.valueOf(aColor));
  }

  public static Property ofPanel(ChartLayer aPanel)
  {
    return new Property("Panel", 6, aPanel);
  }

  public Property(String aName, int aType, Object aValue)
  {
    this.name = aName;
    this.value = aValue;
    this.type = aType;
  }
}
