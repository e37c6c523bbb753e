// Stand-in for DyeColor: only what the mod calls.
package net.minecraft.world.item;

public enum DyeColor {
    ;
}
