// Stand-in for BlockStateProperties: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
