package support;

/** Limits of this build; MobileTraderApplication reads updatedValue at start so the class is loaded. */
public final class Limits {
  public static int updatedValue = 1;
}
