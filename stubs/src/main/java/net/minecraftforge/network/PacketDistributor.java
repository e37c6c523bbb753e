// Stand-in for PacketDistributor: only what the mod calls.
package net.minecraftforge.network;

public class PacketDistributor {
}
