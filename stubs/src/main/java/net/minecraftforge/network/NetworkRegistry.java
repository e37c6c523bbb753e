// Stand-in for Forge's NetworkRegistry: only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a peer reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT";
    /** The version a vanilla peer reports. */
    public static final String ACCEPTVANILLA = "ALLOWVANILLA";

    public static final List<ResourceLocation> channels = new ArrayList<>(); // host: every channel created, for a modded end's Connection.channels
    public static final List<SimpleChannel> simpleChannels = new ArrayList<>(); // host: the channels themselves, to list their messages

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (channels.contains(name)) throw new IllegalArgumentException("Channel " + name + " already exists");
        channels.add(name);
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        simpleChannels.add(channel);
        return channel;
    }

    /** Accepts the given version, and peers without the channel or vanilla peers. */
    public static Predicate<String> acceptMissingOr(String protocolVersion) {
        return v -> ABSENT.equals(v) || ACCEPTVANILLA.equals(v) || protocolVersion.equals(v);
    }
}
