// Stand-in for AbstractFurnaceBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public abstract class AbstractFurnaceBlockEntity extends net.minecraft.world.level.block.entity.BaseContainerBlockEntity {
}
