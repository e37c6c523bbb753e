// Stand-in for BlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
