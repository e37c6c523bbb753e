// Stand-in for EnchantmentTableBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class EnchantmentTableBlock extends net.minecraft.world.level.block.Block {
}
