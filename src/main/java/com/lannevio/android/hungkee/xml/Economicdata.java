package com.lannevio.android.hungkee.xml;

/** An economic-calendar entry of the content server, in three languages. */
public class Economicdata {
  public String countryEN;
  public String countryGB;
  public String countryBig5;
  public String nameEN;
  public String nameGB;
  public String nameBig5;
  public String time;
  public String prevValue;
  public String forecastValue;
  public String unitEN;
  public String unitGB;
  public String unitBig5;

  public String getCountryEN() {
    return countryEN;
  }

  public String getCountryGB() {
    return countryGB;
  }

  public String getCountryBig5() {
    return countryBig5;
  }

  public String getNameEN() {
    return nameEN;
  }

  public String getNameGB() {
    return nameGB;
  }

  public String getNameBig5() {
    return nameBig5;
  }

  public String getTime() {
    return time;
  }

  public String getPrevValue() {
    return prevValue;
  }

  public String getForecastValue() {
    return forecastValue;
  }

  public String getUnitEN() {
    return unitEN;
  }

  public String getUnitGB() {
    return unitGB;
  }

  public String getUnitBig5() {
    return unitBig5;
  }
}
