package listeners;

/** A page that can open after log-in (the settings screen's start page), with its name. */
public final class StartPageOption {
  public final int pageId;
  public final int nameResId;
  /** Another name the page goes by; the same as nameResId where it has no other. */
  public final int altResId;

  public StartPageOption(int pageId, int nameResId, int altResId) {
    this.pageId = pageId;
    this.nameResId = nameResId;
    this.altResId = altResId;
  }
}
