// Stand-in for NetworkRegistry: only what the mod calls.
package net.minecraftforge.network;

public class NetworkRegistry {
}
