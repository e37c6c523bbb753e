// Stand-in for ChiseledBookShelfBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class ChiseledBookShelfBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity implements net.minecraft.world.Container {
}
