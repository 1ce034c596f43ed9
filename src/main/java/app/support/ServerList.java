package app.support;

import java.net.InetSocketAddress;
import java.util.List;

/** The price-agent servers the app may connect to, in the order they are tried. */
public final class ServerList {
  public static List<ServerAddress> servers;

  public static final class ServerAddress {
    public final InetSocketAddress address;

    public ServerAddress(InetSocketAddress address) {
      this.address = address;
    }
  }
}
