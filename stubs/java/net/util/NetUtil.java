package net.util;

// Stand-in for an OkHttp utility class that no registry serves under this name; only what the app calls.

import java.util.regex.Pattern;

public final class NetUtil
{
    /**
     * Matches a host written as an IP address: IPv6 with colons, or dotted IPv4.
     */
    public static final Pattern PATTERN = Pattern.compile( "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)" );
}
