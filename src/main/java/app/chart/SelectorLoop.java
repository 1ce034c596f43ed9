/*
 * Runs a network loop that keeps a connection to host and port and passes its traffic to a
 * MessageProcessor. Each pass connects if the processor has not started, waits up to 500 ms for
 * ready channels, then reads, runs the processor and flushes each ready key. The selector opened
 * at the start is shared by the connections and closed when the loop ends. The loop ends only when
 * another thread sets stopped.
 */
package app.chart;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

public final class SelectorLoop implements Runnable
{
    public final String host;
    public Selector selector;
    /**
     * Volatile so a store from another thread is seen at the next loop check, which the 500 ms
     * select timeout keeps frequent.
     */
    public volatile boolean stopped = false;
    public final MessageProcessor handler;
    public final int port;

    public SelectorLoop(DataLoader o, String host, int port)
    {
        super();

        // prefer IPv4 addresses
        System.setProperty("java.net.preferIPv6Addresses", "false");

        this.host = host;
        this.port = port;
        handler = new MessageProcessor(o);
    }

    public void run()
    {
        MessageProcessor h = handler;
        stopped = false;

        long mm;

        try
        {
            selector = Selector.open();
        }
        catch (Exception ex)
        {
        }

        while (!stopped)
        {
            try
            {
                // Connect failures are swallowed, so while the processor is not started a new
                // attempt is made on each pass.
                if (!h.started)
                {
                    InetSocketAddress addr;

                    addr = new InetSocketAddress(host, port);

                    try
                    {

                        SocketConnection cn = new SocketConnection(addr, selector);
                        // Only a connection with a socket becomes the processor's listener before
                        // retrieveAll is called.
                        if (cn.channel.socket() != null)
                        {
                            h.listener = cn;

                            mm = System.currentTimeMillis();
                            h.retrieveAll();
                        }
                    }
                    catch (Exception ex)
                    { // Do nothing - we will reconnect later

                    }
                }

                // Wait for an event on one of the registered channels

                if(selector.select(500) <= 0)
                {
                    // On timeout, the loop goes back to check stopped and retry the connection.
                    continue;
                }

                // Iterate over the set of keys for which events are available
                Set<SelectionKey> tmp = (Set<SelectionKey>) selector.selectedKeys();
                SelectionKey[] selectedKeys = tmp.toArray(new SelectionKey[tmp.size()]);
                // The selector never removes handled keys itself, so clearing the set stops the
                // same keys from being reported again after the next select.
                tmp.clear();

                for (int i = 0; i < selectedKeys.length; i++)
                {
                    SelectionKey key = selectedKeys[i];

                    try
                    {
                        if (key.isReadable())
                        {
                            Connection SC = (Connection) key.attachment();
                            try
                            {
                                int r = 0;
                                r = SC.read();
                                if (r > 0)
                                {
                                    h.run();
                                }
                            }
                            catch (Exception ex)
                            {
                            }
                        }

                        mm = System.currentTimeMillis();

                        // Runs once per ready key, even when nothing was read.
                        h.run();

                        if (key.isWritable())
                        {
                            Connection SC = (Connection) key.attachment();
                            try
                            {
                                int ops = key.readyOps();
                                SC.flush();
                            }
                            catch (IOException ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
            catch (IOException ex)
            {
            }

        }

        try
        {
            // Closing the selector cancels the keys of all channels registered with it.
            selector.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
