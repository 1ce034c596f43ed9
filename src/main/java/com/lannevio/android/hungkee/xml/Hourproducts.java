package com.lannevio.android.hungkee.xml;

import java.util.HashMap;
import java.util.List;

/** The hour products of the content server, in the order it lists them. */
public class Hourproducts {
  public final List<Hourproduct> hourProductList;

  public Hourproducts(List<Hourproduct> hourProductList) {
    this.hourProductList = hourProductList;
  }

  public List<Hourproduct> getHourProductList() {
    return hourProductList;
  }

  /** Position in the list -> product: the listing's rows and the key its detail page opens. */
  public HashMap<Integer, Hourproduct> getHourProductMap() {
    HashMap<Integer, Hourproduct> map = new HashMap<Integer, Hourproduct>();
    for (int i = 0; i < hourProductList.size(); i++) {
      map.put(i, hourProductList.get(i));
    }
    return map;
  }
}
