package com.lannevio.android.hungkee.xml;

/** An hour-product item of the content server. */
public class Hourproduct {
  public String headline;
  public String subTitle;
  public String content;

  public String getHeadline() {
    return headline;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getContent() {
    return content;
  }
}
