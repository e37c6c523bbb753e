// Stand-in for Minecraft's FeatureFlagSet: only what the mod calls.
package net.minecraft.world.flag;

/** Every feature of the stand-in is enabled. */
public final class FeatureFlagSet {
}
