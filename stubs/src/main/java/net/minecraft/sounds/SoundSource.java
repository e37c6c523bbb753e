// Stand-in for SoundSource: only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    ;
}
