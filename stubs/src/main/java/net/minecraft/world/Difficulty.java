// Stand-in for Difficulty: only what the mod calls.
package net.minecraft.world;

public enum Difficulty {
    ;
}
