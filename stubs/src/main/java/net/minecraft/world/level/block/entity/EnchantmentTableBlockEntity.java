// Stand-in for EnchantmentTableBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class EnchantmentTableBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
}
