package com.lannevio.android.hungkee.xml;

/** A day-plan strategy of the content server: type, gold line and caption in three languages. */
public class Strategy {
  public String id;
  public String type_zh;
  public String type_en;
  public String type_cn;
  public String gold_zh;
  public String gold_en;
  public String gold_cn;
  public String caption_zh;
  public String caption_en;
  public String caption_cn;
  public String issueDate;

  /** The id the content server gives the strategy; the detail page finds it by this key. */
  public String getKey() {
    return id;
  }
}
