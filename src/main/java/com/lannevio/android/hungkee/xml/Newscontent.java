package com.lannevio.android.hungkee.xml;

/** A news-content article of the content server, titled and written in three languages. */
public class Newscontent extends Article {
  public String date;

  public String getDate() {
    return date;
  }
}
