package net.util;

// Stand-in for an OkHttp utility class that no registry serves under this name; only what the app calls.

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that gives every thread it makes the same name and daemon flag.
 */
public final class NamedThreadFactory implements ThreadFactory
{
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory( String name, boolean daemon )
    {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread( Runnable runnable )
    {
        Thread thread = new Thread( runnable, name );
        thread.setDaemon( daemon );
        return thread;
    }
}
