package model;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带序号的事件（用于消息顺序编号）。
 * An event wrapper that carries a unique sequence ID and code/message payload.
 */
public final class SequencedEvent 
{
	public static final AtomicInteger idCounter = new AtomicInteger(0);
	public int	id	= -1;
	public Date createdAt = null;
    public int code	= -1;
    public String message = null;

    public SequencedEvent(int code, String message)
    {
    	this.createdAt = Calendar.getInstance().getTime();
    	// IDs are unique across threads and start at 1. They wrap to negative after
    	// Integer.MAX_VALUE.
    	this.id = idCounter.addAndGet(1);
        this.code = code;
        this.message = message;
    }
}
