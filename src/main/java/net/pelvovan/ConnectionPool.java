package net.pelvovan;

import app.chart.LocatorWrapper;
import app.listeners.TaskRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.util.NamedThreadFactory;
import net.util.NetUtil;

public final class ConnectionPool
{
    public static final int NONE = 0;
    public final ArrayDeque idleConnections;
    public final int maxIdleConnections;
    public final long keepAliveNanos;
    static
    {
        TimeUnit unit = TimeUnit.SECONDS;
        SynchronousQueue queue = new SynchronousQueue();
        Pattern pattern = NetUtil.PATTERN;
        NamedThreadFactory threadFactory = new NamedThreadFactory( "OkHttp ConnectionPool", true );
        // With zero core threads and a SynchronousQueue, each task goes to a waiting thread or a
        // new one, and idle threads exit after 60 seconds.
        new ThreadPoolExecutor( 0, 0x7fffffff, 60L, unit, queue, threadFactory );
    }

    public ConnectionPool( TimeUnit unit )
    {
        new TaskRunnable( this, 10 );
        idleConnections = new ArrayDeque( );
        new LocatorWrapper( 3 );
        // At most five idle connections are kept.
        maxIdleConnections = 5;
        // For example, TimeUnit.MINUTES gives 5 minutes, or 300,000,000,000 nanoseconds.
        keepAliveNanos = unit.toNanos( 5 );
    }

    public final int cleanup( PooledConnection connection, long now )
    {
        throw null;
    }
}
