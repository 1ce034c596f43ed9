package com.lannevio.android.hungkee.xml;

/** A real-time news item of the content server, titled and written in three languages. */
public class News extends Article {
  public String datetime;

  public String getDatetime() {
    return datetime;
  }
}
