// Stand-in for StackedContents: only what the mod calls.
package net.minecraft.world.entity.player;

public class StackedContents {
}
