package net.pelvovan;

import app.util.InstanceHolder;

/**
 * InstanceHolder subclass that adds only an idle-since timestamp.
 */
public final class PooledConnection extends InstanceHolder
{
    public long idleSince;

    @Override
    public final String toString( )
    {
        throw null;
    }
}
