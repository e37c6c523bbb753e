// Stand-in for SimpleChannel: only what the mod calls.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
