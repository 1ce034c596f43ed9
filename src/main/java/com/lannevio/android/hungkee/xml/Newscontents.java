package com.lannevio.android.hungkee.xml;

import java.util.List;

/** The news-content articles of the content server, in the order it lists them. */
public class Newscontents {
  public final List<Newscontent> newsContentList;

  public Newscontents(List<Newscontent> newsContentList) {
    this.newsContentList = newsContentList;
  }

  public List<Newscontent> getNewsContentList() {
    return newsContentList;
  }
}
