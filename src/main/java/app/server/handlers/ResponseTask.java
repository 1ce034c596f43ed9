/*
 * Waits for a pending result of optional bytes and, if the bytes arrived while the socket is still
 * open, hands both channels and those bytes to a FrameReader that runs on the application's price
 * executor. A ConnectListener tied to the owning ConnectTask is added as the reader's handler, and
 * a cleanup added to the reader calls the owner's closeAndReschedule for this socket. An empty
 * result, a closed socket, an interruption or an execution failure each calls closeAndReschedule
 * in place of starting the reader.
 */
package app.server.handlers;

import com.google.common.base.Optional;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.net.Socket;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ResponseTask implements Runnable {

    public final Future pending;
    public final Socket socket;

    public final WritableByteChannel output;

    public final ReadableByteChannel input;

    public final ConnectTask owner;

    public ResponseTask(ConnectTask owner, Future future, Socket socket, ReadableByteChannel input, WritableByteChannel output) {
        this.owner = owner;
        this.pending = future;
        this.socket = socket;
        this.input = input;
        this.output = output;
    }

    @Override
    public final void run() {
        Future pending = this.pending;
        Socket socket = this.socket;
        ReadableByteChannel input = this.input;
        WritableByteChannel output = this.output;
        ConnectTask owner2 = owner;
        FxMobileTraderService service = owner2.service;

        try {
            // get blocks this thread until the future completes; a failure inside the producing
            // task arrives as ExecutionException and is caught below.
            Optional<byte[]> result = (Optional<byte[]>) pending.get();

            if (!result.isPresent() || socket.isClosed()) {
                owner2.closeAndReschedule(socket);
                return;
            }

            FrameReader reader = new FrameReader(input, output, result.get(), service.application.priceExecutor);

            ConnectListener listener = new ConnectListener(owner2);
            reader.handlers.add(listener);

            // Register cleanup that closes the socket
            reader.cleanups.add(new Cleanup() {
                @Override
                public void release() {
                    owner.closeAndReschedule(socket);
                }
            });

            // Submit to price executor
            service.application.priceExecutor.submit(reader);
        } catch (InterruptedException e) {
            // interrupted: close the socket, reschedule and keep the interrupt status
            owner2.closeAndReschedule(socket);
            // Catching InterruptedException clears the thread's flag, so it is set again for code
            // further up this thread to see.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            owner2.closeAndReschedule(socket);
        }
    }
}
