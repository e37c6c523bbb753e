// Stand-in for BrewingStandBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BrewingStandBlockEntity extends net.minecraft.world.level.block.entity.BaseContainerBlockEntity {
}
