package com.lannevio.android.hungkee.xml;

/** A news-content article of the content server, titled and written in three languages. */
public class Newscontent {
  public String titleEN;
  public String titleGB;
  public String titleBig5;
  public String date;
  public String contentEN;
  public String contentGB;
  public String contentBig5;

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

  public String getContentEN() {
    return contentEN;
  }

  public String getContentGB() {
    return contentGB;
  }

  public String getContentBig5() {
    return contentBig5;
  }
}
