package com.lannevio.android.hungkee.xml;

/** A real-time news item of the content server, titled and written in three languages. */
public class News {
  public String titleEN;
  public String titleGB;
  public String titleBig5;
  public String datetime;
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

  public String getDatetime() {
    return datetime;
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
