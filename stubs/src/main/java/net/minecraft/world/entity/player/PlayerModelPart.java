// Stand-in for PlayerModelPart: only what the mod calls.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    ;
}
