// Stand-in for CampfireBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class CampfireBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
}
