/*
 * Holds a deque of idle PooledConnection objects, an idle limit of 5 and a keep-alive of 5 in the
 * caller's time unit. cleanup works on one connection at a time and edits that connection's
 * allocations list and idleSince field in place.
 */
package net.pelvovan;

import app.chart.LocatorWrapper;
import app.listeners.TaskRunnable;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.util.NamedThreadFactory;
import net.util.NetUtil;

public final class ConnectionPool
{
    public static final int NONE = 0;
    public final ArrayDeque<PooledConnection> idleConnections;
    public final int maxIdleConnections;
    public final long keepAliveNanos;
    static
    {
        TimeUnit unit = TimeUnit.SECONDS;
        SynchronousQueue queue = new SynchronousQueue();
        Pattern pattern = NetUtil.PATTERN;
        NamedThreadFactory threadFactory = new NamedThreadFactory( "OkHttp ConnectionPool", true );
        // Configures a pool with zero core threads, an effectively unbounded maximum, a 60-second
        // idle-thread timeout and a SynchronousQueue, under which each task is handed directly to
        // a thread instead of being queued.
        new ThreadPoolExecutor( 0, 0x7fffffff, 60L, unit, queue, threadFactory );
    }

    public ConnectionPool( TimeUnit unit )
    {
        new TaskRunnable( this, 10 );
        idleConnections = new ArrayDeque( );
        new LocatorWrapper( 3 );
        maxIdleConnections = 5;
        // With TimeUnit.SECONDS this is 5,000,000,000 ns, and with MILLISECONDS it is 5,000,000.
        keepAliveNanos = unit.toNanos( 5 );
    }

    /**
     * Drops the connection's allocations whose referent is gone and returns how many are still
     * live. A connection that loses its last allocation here is dated back by keepAliveNanos, so the
     * cleanup loop evicts it at once.
     */
    public final int cleanup( PooledConnection connection, long now )
    {
        ArrayList<Reference<Object>> references = connection.allocations;
        // The index moves only past live entries, because after a removal the next element shifts
        // into slot i and must be checked there. For example, [live, dead, dead] removes twice at
        // index 1 and returns 1.
        for ( int i = 0; i < references.size( ); )
        {
            if ( references.get( i ).get( ) != null )
            {
                i++;
                continue;
            }
            references.remove( i );
            if ( references.isEmpty( ) )
            {
                // This makes now minus idleSince equal the keep-alive exactly.
                connection.idleSince = now - keepAliveNanos;
                return 0;
            }
        }
        return references.size( );
    }
}
