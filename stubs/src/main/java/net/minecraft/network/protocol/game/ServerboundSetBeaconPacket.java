// Stand-in for Minecraft's ServerboundSetBeaconPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

import java.util.Optional;

/** The client chose the beacon's primary and secondary effects. */
public class ServerboundSetBeaconPacket implements Packet<PacketListener> {
    private final Optional<MobEffect> primary, secondary;

    public ServerboundSetBeaconPacket(Optional<MobEffect> primary, Optional<MobEffect> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public Optional<MobEffect> getPrimary() { return primary; }
    public Optional<MobEffect> getSecondary() { return secondary; }
    @Override public String toString() { return "SetBeacon[" + primary + ", " + secondary + "]"; }
}
