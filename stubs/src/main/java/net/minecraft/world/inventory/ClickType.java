// Stand-in for ClickType: only what the mod calls.
package net.minecraft.world.inventory;

public enum ClickType {
    ;
}
