// Stand-in for SimpleContainer: only what the mod calls.
package net.minecraft.world;

public class SimpleContainer implements net.minecraft.world.Container {
}
