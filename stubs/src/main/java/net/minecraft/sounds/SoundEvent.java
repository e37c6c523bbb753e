// Stand-in for SoundEvent: only what the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
