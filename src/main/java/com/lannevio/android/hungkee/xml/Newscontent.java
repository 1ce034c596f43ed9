package com.lannevio.android.hungkee.xml;

/** A news-content article of the content server, titled in three languages. */
public class Newscontent {
  public String titleEN;
  public String titleGB;
  public String titleBig5;
  public String date;

  public String getTitleEN() {
    return titleEN;
  }

  public String getTitleGB() {
    return titleGB;
  }

  public String getTitleBig5() {
    return titleBig5;
  }

  public String getDate() {
    return date;
  }
}
