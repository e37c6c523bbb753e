// Stand-in for Minecraft's PlayerModelPart: only what the mod calls.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    /**
     * Bits start at 0 here; in the game the cape and jacket come first, so the sleeves are bits 2
     * and 3.
     */
    LEFT_SLEEVE,
    RIGHT_SLEEVE,
    LEFT_PANTS_LEG,
    RIGHT_PANTS_LEG;

    /** The bit of this part in a player's shown-parts mask. */
    public int getMask() { return 1 << ordinal(); }
}
