// Stand-in for MobEffect: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
}
