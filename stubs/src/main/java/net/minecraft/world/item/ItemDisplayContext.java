// Stand-in for ItemDisplayContext: only what the mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    ;
}
