// Stand-in for MinecraftForge: only what the mod calls.
package net.minecraftforge.common;

public class MinecraftForge {
}
