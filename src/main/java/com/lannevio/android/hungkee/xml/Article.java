package com.lannevio.android.hungkee.xml;

/** A piece of the content server with its title and text in three languages. */
public class Article {
  public String titleEN;
  public String titleGB;
  public String titleBig5;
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
