package app.support;

import java.util.HashMap;

/** Decimal places of each market's prices, as the price server sends them (dp). */
public final class Precisions {
    public static final HashMap<String, Integer> precisions = new HashMap<String, Integer>();
}
