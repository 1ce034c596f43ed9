/*
 * Reads framed messages from a channel in a loop driven by the state field, and passes each parsed
 * ProtocolMessage to every registered MessageCallback. A frame is the marker byte 19, a type byte,
 * a subtype byte, a length header and a body. Type 7/4 frames carry a two-byte unsigned length and
 * a raw body for CompressedMessage. All other frames carry a seven-character text length and a
 * UTF-8 body, which is decoded into textBuffer before ProtocolMessage.parse. Input goes into a 64
 * KiB buffer that is compacted whenever the current step needs more bytes. When the stream ends or
 * fails, the reader closes the input, shuts the executor down and releases every Cleanup.
 */
package app.server.handlers;

import app.chart.IndicatorUtils;
import app.listeners.ActionRunnable;
import app.support.CompressedMessage;
import app.support.ConfigurableXmlReader;
import app.support.ProtocolMessage;
import app.support.NumberUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class FrameReader implements Runnable {
    /**
     * Released in list order in the finally block, after the channel is closed and the executor is
     * shut down.
     */
    public final ArrayList<Cleanup> cleanups = new ArrayList<Cleanup>();
    /**
     * Called in list order on the reader thread for each frame that parses; the plain ArrayList is
     * iterated without locking while frames arrive.
     */
    public final ArrayList<MessageCallback> handlers = new ArrayList<MessageCallback>();
    public final ReadableByteChannel input;
    public final ByteBuffer readBuffer;
    public final ByteBuffer scratch;
    public final WritableByteChannel output;
    public final ScheduledExecutorService executor;
    public final ConfigurableXmlReader sessionCipher;
    public final boolean textMode;
    /**
     * Parser state; it starts at 1 (scan for the marker) and returns to 1 after a bad header, a
     * decode error or each finished frame.
     */
    public int state = 1;
    public int length;
    public byte msgType;
    public byte subType;
    /**
     * Body bytes still to consume; it counts down as a text body is decoded in pieces.
     */
    public int pendingLength;
    /**
     * Collects the decoded body; ensureTextCapacity grows it, and it is flipped before parsing.
     */
    public CharBuffer textBuffer = CharBuffer.allocate(1024);
    public final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);

    /**
     * key sets up sessionCipher over the 256-byte scratch buffer; textMode is always true.
     */
    public FrameReader(ReadableByteChannel input, WritableByteChannel output, byte[] key, ScheduledExecutorService executor) {
        StandardCharsets.ISO_8859_1.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.input    = input;
        this.readBuffer = ByteBuffer.allocate(65536);
        this.scratch  = ByteBuffer.allocate(256);
        this.textMode = true;
        this.output       = output;
        this.sessionCipher = new ConfigurableXmlReader(scratch, key);
        this.executor  = executor;
    }

    /**
     * Grows to the larger of double capacity and position plus need, keeping decoded chars:
     * capacity 1024 with 1000 used and 100 more needed gives max(2048, 1100) = 2048, with position
     * 1000 after the copy.
     */
    private void ensureTextCapacity(int bytes) {
        if (this.textBuffer.remaining() < bytes) {
            CharBuffer grown = CharBuffer.allocate(Math.max(this.textBuffer.capacity() * 2, this.textBuffer.position() + bytes));
            ((Buffer) this.textBuffer).flip();
            grown.put(this.textBuffer);
            this.textBuffer = grown;
        }
    }

    @Override
    public final void run() {
        ArrayList<Cleanup>               cleanups = this.cleanups;
        ScheduledExecutorService         executor = this.executor;
        ReadableByteChannel              input    = this.input;
        ByteBuffer                       inputBuffer = this.readBuffer;

        // Runs ActionRunnable code 7 every second on the same executor until the finally block
        // shuts it down.
        executor.scheduleWithFixedDelay(new ActionRunnable(this, 7), 1, 1, TimeUnit.SECONDS);

        try {
            ByteBuffer chunkBuf    = ByteBuffer.allocate(1024);

            outer:
            while (true) {
                // The loop ends on a closed channel or end of stream; a read of 0 bytes just
                // reprocesses what is already buffered.
                if (!input.isOpen() || input.read(inputBuffer) < 0) {
                    break;
                }
                ((Buffer) inputBuffer).flip();
                // force is set when the current step needs more bytes than remain, which sends
                // control back to compact and read.
                boolean force = false;

                try {
                    while (true) {
                        // State 6 dispatches a complete frame even when no input is left
                        if ((!inputBuffer.hasRemaining() || force) && this.state != 6) {
                            // compact keeps unconsumed bytes, such as a partial header, at the
                            // front for the next read.
                            inputBuffer.compact();
                            continue outer;
                        }
                        switch (IndicatorUtils.toZeroBased(this.state)) {
                            case 0:
                                // Bytes before the marker 19 are discarded, which lets the reader
                                // resynchronise after garbage.
                                if (inputBuffer.get() == 19) {
                                    this.state = 2;
                                }
                                continue;
                            case 1:
                                this.msgType = inputBuffer.get();
                                // A type byte of 0 or 19 is rejected and scanning restarts.
                                if (this.msgType == 0 || this.msgType == 19) {
                                    this.state = 1;
                                    continue;
                                }
                                this.state = 3;
                                continue;
                            case 2:
                                this.subType = inputBuffer.get();
                                this.state = 19 != this.subType ? 4 : 3;
                                continue;
                            case 3: {
                                int headerLength = this.msgType == 7 && this.subType == 4 ? 2 : 7;
                                // Nothing is consumed until the whole header is buffered, so a
                                // header split across reads is read in one piece later.
                                if (inputBuffer.remaining() < headerLength) {
                                    force = true;
                                    continue;
                                }
                                if (this.msgType == 7 && this.subType == 4) {
                                    // Two bytes are read big-endian and masked to unsigned, e.g.
                                    // 0x01 0x2C gives 300; the maximum of 65535 always fits the
                                    // 65536-byte read buffer once it is compacted.
                                    this.length = inputBuffer.getShort() & 0xFFFF;
                                } else {
                                    byte[] header = new byte[headerLength];
                                    inputBuffer.get(header);
                                    // Malformed bytes decode to replacement characters, which then
                                    // fail to parse; trim strips the space padding, so "294    "
                                    // gives 294.
                                    String lengthAsString = this.decoder
                                            .decode(ByteBuffer.wrap(header))
                                            .toString();
                                    this.decoder.reset();
                                    lengthAsString = lengthAsString.trim();
                                    try {
                                        ConcurrentLinkedQueue<ProtocolMessage> pool = ProtocolMessage.pool;
                                        int lengthValue;
                                        if (this.msgType == 8 && this.subType == 7) {
                                            DecimalFormat format = NumberUtils.decimalFormat;
                                            // Type 8/7 lengths are hexadecimal, e.g. "1A" gives
                                            // 26.
                                            lengthValue = Integer.parseInt(lengthAsString, 16);
                                        } else {
                                            lengthValue = Integer.parseInt(lengthAsString);
                                        }
                                        this.length = lengthValue;
                                        // A negative length such as "-5" takes the same resync
                                        // path as an unparseable one.
                                        if (this.length < 0) {
                                            throw new NumberFormatException(lengthAsString);
                                        }
                                    } catch (NumberFormatException ignored) {
                                        this.state = 1;
                                        continue;
                                    }
                                }
                                // The countdown starts at the full body length, and the text
                                // buffer is emptied for the new body.
                                this.pendingLength = this.length;
                                this.state = 5;
                                ((Buffer) this.textBuffer).clear();
                                continue;
                            }
                            case 4: {
                                if (this.msgType == 7 && this.subType == 4) {
                                    // A compressed body is copied only once all of it is buffered;
                                    // chunkBuf grows to pendingLength plus 1024 when too small
                                    // (3000 gives 4024), and the read position then skips past the
                                    // body.
                                    if (inputBuffer.remaining() >= this.pendingLength) {
                                        if (this.pendingLength > chunkBuf.capacity()) {
                                            chunkBuf = ByteBuffer.allocate(this.pendingLength + 1024);
                                        }
                                        ((Buffer) chunkBuf).clear();
                                        ByteBuffer slice = inputBuffer.slice();
                                        ((Buffer) slice).limit(this.pendingLength);
                                        chunkBuf.put(slice);
                                        ((Buffer) chunkBuf).flip();
                                        ((Buffer) inputBuffer).position(inputBuffer.position() + this.pendingLength);
                                        this.state = 6;
                                    } else {
                                        force = true;
                                    }
                                } else {
                                    // Text bodies are decoded as bytes arrive, through a duplicate
                                    // so inputBuffer's own limit is left intact.
                                    ByteBuffer slice = inputBuffer.duplicate();
                                    try {
                                        // The final piece limits the slice to exactly the
                                        // remaining body bytes, decodes with endOfInput true and
                                        // flushes, then flips textBuffer for parsing.
                                        if (inputBuffer.remaining() >= this.pendingLength) {
                                            ((Buffer) slice).limit(inputBuffer.position() + this.pendingLength);
                                            ensureTextCapacity(slice.remaining());
                                            this.decoder.decode(slice, this.textBuffer, true);
                                            this.decoder.flush(this.textBuffer);
                                            this.decoder.reset();
                                            ((Buffer) this.textBuffer).flip();
                                            this.state = 6;
                                        } else {
                                            ensureTextCapacity(slice.remaining());
                                            // A partial piece decodes what it can, and with
                                            // endOfInput false the decoder leaves a split
                                            // multi-byte sequence unconsumed; pendingLength drops
                                            // by the bytes consumed, so 300 with 120 consumed
                                            // leaves 180.
                                            this.decoder.decode(slice, this.textBuffer, false);
                                            this.pendingLength -= slice.position() - inputBuffer.position();
                                            force = true;
                                        }
                                    } catch (Exception ignored) {
                                        // A decode failure drops the frame and resyncs; the
                                        // position still moves to wherever the decoder stopped.
                                        this.state = 1;
                                    }
                                    ((Buffer) inputBuffer).position(slice.position());
                                }
                                continue;
                            }
                            case 5: {
                                ProtocolMessage msg;
                                boolean success;
                                // A compressed frame is built from the raw body bytes; other
                                // frames parse the decoded text.
                                if (this.msgType == 7 && this.subType == 4) {
                                    CompressedMessage chunked = new CompressedMessage(this.msgType, this.subType);
                                    msg = chunked;
                                    byte[] bytes = new byte[chunkBuf.remaining()];
                                    chunkBuf.get(bytes);
                                    success = chunked.consume(bytes);
                                } else {
                                    msg = new ProtocolMessage(this.msgType, this.subType);
                                    success = textMode ? msg.parse(this.textBuffer, true) : msg.parse(this.textBuffer, false);
                                }
                                // A frame that fails to parse or consume is dropped without
                                // calling handlers; either way the parser then scans for the next
                                // marker.
                                if (success) {
                                    // Type 9 messages keep their held state, while every other
                                    // type gets setHeld(false) before the handlers see it.
                                    if (this.msgType != 9) {
                                        msg.setHeld(false);
                                    }
                                    for (MessageCallback handler : this.handlers) {
                                        handler.onMessage(msg);
                                    }
                                }
                                this.state = 1;
                                continue;
                            }
                            default:
                                continue;
                        }
                    }
                } catch (BufferUnderflowException ignored) {
                    continue outer;
                }
            }
        } catch (IOException ignored) {
        } finally {
            System.out.println("------------------------executor.shutdown();");

            try {
                // A failure to close is ignored, so the executor shutdown and the cleanups still
                // run.
                if (input.isOpen()) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            // Shutting down the executor also ends the one-second task scheduled at the start.
            executor.shutdown();

            for (Cleanup cleanup : cleanups) {
                cleanup.release();
            }
        }
    }
}
