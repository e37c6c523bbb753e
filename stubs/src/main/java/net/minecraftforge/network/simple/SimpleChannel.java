// Stand-in for Forge's SimpleChannel: only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of messages told apart by a one-byte id. Sending encodes into a netty buffer, carries the
 * bytes to the other end of the in-process Connection pair, decodes them there, records the message in
 * that end's {@code received} and runs its handler when that end speaks this channel (and, towards a
 * client, is the game's own client).
 */
public class SimpleChannel {
    private final net.minecraft.resources.ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(net.minecraft.resources.ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    private record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) { encoder = value; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) { decoder = value; return this; }

        /** The handler runs inside enqueueWork, and the packet is marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            consumer = (msg, context) -> {
                context.get().enqueueWork(() -> handler.accept(msg, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (id < 0 || id > 255) throw new IllegalArgumentException("Message id " + id + " does not fit the one-byte discriminator");
            if (byId.containsKey(id)) throw new IllegalStateException("Message id " + id + " is already used by " + byId.get(id).type().getName());
            if (byType.containsKey(type)) throw new IllegalStateException(type.getName() + " is already registered");
            if (encoder == null || decoder == null || consumer == null) throw new IllegalStateException(type.getName() + " needs an encoder, a decoder and a consumer");
            Message<M> message = new Message<>(type, id, direction, encoder, decoder, consumer);
            byId.put(id, message);
            byType.put(type, message);
        }
    }

    /** Server to the target's players: each one's client end is the peer of its server-side connection. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, player.f_8906_.f_9742_.peer());
        }
    }

    /** From the game's client to the server end of its connection. */
    public <M> void sendToServer(M message) {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        if (listener == null) throw new IllegalStateException("sendToServer without a connection");
        deliver(message, NetworkDirection.PLAY_TO_SERVER, listener.m_104910_().peer());
    }

    // host: the channel's name.
    public net.minecraft.resources.ResourceLocation name() { return name; }

    // host: the registered messages, in id order, as "id DIRECTION Type".
    public java.util.List<String> messages() {
        return byId.values().stream().sorted(java.util.Comparator.comparingInt(Message::id))
                .map(m -> m.id() + " " + m.direction() + " " + m.type().getSimpleName()).toList();
    }

    /** Whether the software at the other end of this connection has this channel. */
    public boolean isRemotePresent(Connection connection) {
        return connection.peer().channels.contains(name);
    }

    private <M> void deliver(M message, NetworkDirection direction, Connection to) {
        Message<?> sent = byType.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException(message.getClass().getName() + " is not registered on " + name);
        if (sent.direction() != direction) throw new IllegalStateException(message.getClass().getName() + " is registered " + sent.direction() + ", not " + direction);
        // Encoding, delivery and the handler all run at once on the sender's thread here; Forge
        // decodes and handles on the receiver's network thread.
        Object decoded = transmit(sent, message);
        to.received.add(decoded);
        if (!to.channels.contains(name)) return; // the other end does not know this channel
        ServerPlayer sender = null;
        if (direction == NetworkDirection.PLAY_TO_CLIENT) {
            ClientPacketListener client = Minecraft.m_91087_().m_91403_();
            if (client == null || client.m_104910_() != to) return; // only the game's own client runs client handlers
        } else {
            sender = ((ServerGamePacketListenerImpl) to.listener).f_9743_;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(to, direction, sender);
        handle(byId.get(sent.id()), decoded, context);
    }

    /** Encodes with the id byte first, copies the bytes as the wire would, and decodes them by the id read back. */
    @SuppressWarnings("unchecked")
    private <M> Object transmit(Message<M> sent, Object message) {
        ByteBuf out = Unpooled.buffer();
        out.writeByte(sent.id());
        sent.encoder().accept((M) message, new FriendlyByteBuf(out));
        ByteBuf in = Unpooled.wrappedBuffer(ByteBufUtil.getBytes(out));
        int id = in.readUnsignedByte();
        Message<?> read = byId.get(id);
        if (read == null || read != sent) throw new IllegalStateException("Message id " + id + " read back does not match " + sent.type().getName());
        return read.type().cast(read.decoder().apply(new FriendlyByteBuf(in)));
    }

    @SuppressWarnings("unchecked")
    private static <M> void handle(Message<M> message, Object decoded, NetworkEvent.Context context) {
        message.consumer().accept((M) decoded, () -> context);
    }
}
