package com.lannevio.android.hungkee.xml;

import java.util.HashMap;
import java.util.List;

/** The day-plan strategies of the content server, newest issue first. */
public class StrategiesHK {
  public final List<Strategy> strategyList;

  public StrategiesHK(List<Strategy> strategyList) {
    this.strategyList = strategyList;
  }

  public List<Strategy> getStrategyList() {
    return strategyList;
  }

  /** The strategies given (one page of the listing), keyed by their position in the whole list. */
  public HashMap<Integer, Strategy> getStrategyMap(List<Strategy> strategies) {
    HashMap<Integer, Strategy> map = new HashMap<Integer, Strategy>();
    for (Strategy strategy : strategies) {
      map.put(strategyList.indexOf(strategy), strategy);
    }
    return map;
  }

  /** Orders strategies by issue date ("yyyy-MM-dd HH:mm:ss"), the newest first. */
  public static int a(Strategy first, Strategy second) {
    return second.issueDate.compareTo(first.issueDate);
  }
}
