// Stand-in for SoundEvents: only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
