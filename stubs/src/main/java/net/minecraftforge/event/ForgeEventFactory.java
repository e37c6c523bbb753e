// Stand-in for ForgeEventFactory: only what the mod calls.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
