package com.lannevio.android.hungkee.xml;

/** An analyst's article of the content server, in three languages. */
public class Master {
  public String date;
  public String titleEN;
  public String titleGB;
  public String titleBig5;
  public String contentEN;
  public String contentGB;
  public String contentBig5;
  public String masternameEN;
  public String masternameGB;
  public String masternameBig5;
  public String postEN;
  public String postGB;
  public String postBig5;
  public String email;

  public String getDate() {
    return date;
  }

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

  public String getMasternameEN() {
    return masternameEN;
  }

  public String getMasternameGB() {
    return masternameGB;
  }

  public String getMasternameBig5() {
    return masternameBig5;
  }

  public String getPostEN() {
    return postEN;
  }

  public String getPostGB() {
    return postGB;
  }

  public String getPostBig5() {
    return postBig5;
  }

  public String getEmail() {
    return email;
  }
}
