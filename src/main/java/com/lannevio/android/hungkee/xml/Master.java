package com.lannevio.android.hungkee.xml;

/** An analyst's article of the content server, in three languages. */
public class Master extends Article {
  public String date;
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
