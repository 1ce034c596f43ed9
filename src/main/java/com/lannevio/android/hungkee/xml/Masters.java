package com.lannevio.android.hungkee.xml;

import java.util.HashMap;
import java.util.List;

/** The analysts' articles of the content server, in the order it lists them. */
public class Masters {
  public final List<Master> masterList;

  public Masters(List<Master> masterList) {
    this.masterList = masterList;
  }

  public List<Master> getMasterList() {
    return masterList;
  }

  /** The articles of masters (one page of the listing), keyed by their position in the whole list. */
  public HashMap<Integer, Master> getMasterMap(List<Master> masters) {
    HashMap<Integer, Master> map = new HashMap<Integer, Master>();
    for (Master master : masters) {
      map.put(masterList.indexOf(master), master);
    }
    return map;
  }
}
