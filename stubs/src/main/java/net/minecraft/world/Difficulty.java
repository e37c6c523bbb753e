// Stand-in for Minecraft's Difficulty: only what the mod calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
