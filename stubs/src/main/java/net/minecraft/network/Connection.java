// Stand-in for Minecraft 1.21.1's net.minecraft.network.Connection: a TCP connection carrying frames, each its length, a kind name and a body.
package net.minecraft.network;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Connection {
    private final Socket socket;
    private final DataOutputStream out;

    /** A connection with no other end: what is sent goes nowhere. */
    public Connection() {
        this.socket = null;
        this.out = null;
    }

    public Connection(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /**
     * Always false in this stub; Minecraft's gives true once the login has set up encryption.
     */
    public boolean isEncrypted() { return false; }

    public SocketAddress getRemoteAddress() { return socket == null ? null : socket.getRemoteSocketAddress(); }

    /** Sends one frame: the kind, then what the writer puts in the body. A failed write closes the connection. */
    public synchronized void send(String kind, Consumer<FriendlyByteBuf> body) {
        if (socket == null || socket.isClosed()) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeUtf(kind);
        body.accept(buf);
        try {
            out.writeInt(buf.readableBytes());
            buf.readBytes(out, buf.readableBytes());
            out.flush();
        } catch (IOException e) {
            disconnect();
        }
    }

    /** A payload as the other side reads it: its id, then the bytes of the codec registered for it. */
    public void sendPayload(CustomPacketPayload payload, boolean toClient) {
        send("payload", buf -> {
            buf.writeUtf(payload.type().id().toString());
            NetworkRegistry.encode(payload, buf, toClient);
        });
    }

    /** The body of a payload frame, read with the codec registered for its id in that direction. */
    public static CustomPacketPayload readPayload(FriendlyByteBuf buf, boolean toClient) {
        return NetworkRegistry.decode(ResourceLocation.parse(buf.readUtf()), buf, toClient);
    }

    /** Reads frames on a thread of its own and hands each to the handler until the connection ends, then tells onClose why. */
    public void start(String threadName, BiConsumer<String, FriendlyByteBuf> handler, Consumer<Component> onClose) {
        Thread reader = new Thread(() -> {
            Component reason = Component.translatable("disconnect.endOfStream");
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(frame));
                    handler.accept(buf.readUtf(), buf);
                }
            } catch (EOFException e) {
                // the other side closed the connection
            } catch (Exception e) {
                reason = Component.literal(e.toString());
            }
            disconnect();
            onClose.accept(reason);
        }, threadName);
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Takes no reason here, unlike Minecraft's, which is given the text the other side is shown.
     */
    public void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
