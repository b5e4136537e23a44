// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: the payload types registered per direction, each with its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Entry<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new ConcurrentHashMap<>();
    /** Told of every payload a server connection sends, with its player. */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> onSend = (player, payload) -> {};
    /** Where PacketDistributor.sendToServer delivers: the client's connection, once there is one. */
    public static Consumer<CustomPacketPayload> toServer = payload -> {};
    /** Told of every payload the client's connection sends to the server. */
    public static Consumer<CustomPacketPayload> onSendToServer = payload -> {};

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler, boolean toClient) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), new Entry<>(codec, handler));
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type, boolean toClient) {
        return (toClient ? TO_CLIENT : TO_SERVER).containsKey(type.id());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Entry<T> entry(CustomPacketPayload payload, boolean toClient) {
        Entry<?> e = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (e == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + (toClient ? "to the client" : "to the server"));
        return (Entry<T>) e;
    }

    /** Writes the payload with the codec registered for it in that direction. */
    public static <T extends CustomPacketPayload> void encode(CustomPacketPayload payload, FriendlyByteBuf buf, boolean toClient) {
        Entry<T> e = entry(payload, toClient);
        @SuppressWarnings("unchecked") T typed = (T) payload;
        e.codec().encode(buf, typed);
    }

    /** Encodes the payload with its registered codec and decodes what the other side would read. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T roundTrip(CustomPacketPayload payload, boolean toClient) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode(payload, buf, toClient);
        return (T) decode(payload.type().id(), buf, toClient);
    }

    /** A payload as it arrives: its id and its bytes, read with the codec registered for that id; every byte must be read. */
    public static CustomPacketPayload decode(ResourceLocation id, FriendlyByteBuf buf, boolean toClient) {
        Entry<?> e = (toClient ? TO_CLIENT : TO_SERVER).get(id);
        if (e == null) throw new IllegalStateException("Payload " + id + " is not registered");
        CustomPacketPayload decoded = e.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after reading " + id);
        return decoded;
    }

    /** Runs the handler registered for the payload, for the given player: its work goes to that side's executor, its replies back the other way. */
    public static <T extends CustomPacketPayload> void handle(CustomPacketPayload payload, boolean toClient, Player player,
                                                              Executor mainThread, Consumer<CustomPacketPayload> replies) {
        Entry<T> e = entry(payload, toClient);
        @SuppressWarnings("unchecked") T typed = (T) payload;
        e.handler().handle(typed, new IPayloadContext() {
            @Override public Player player() { return player; }

            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, mainThread); }

            @Override public void reply(CustomPacketPayload reply) { replies.accept(reply); }
        });
    }
}
