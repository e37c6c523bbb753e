// Stand-in for Minecraft's BlockItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** An item that places a block; the block is the one registered under {@code blockId}. */
public class BlockItem extends Item {
    private final ResourceLocation blockId;
    private Block block;

    public BlockItem(ResourceLocation blockId, Properties properties) {
        super(properties);
        this.blockId = blockId;
    }

    /** getBlock: looked up in the block registry the first time it is asked (null if that block is not made). */
    public Block m_40614_() {
        if (block == null) {
            try {
                Class.forName("net.minecraft.world.level.block.Blocks", true, BlockItem.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            block = BuiltInRegistries.BLOCK.m_7745_(blockId);
        }
        return block;
    }

    /** Block items are named "block.<namespace>.<path>". */
    @Override
    public String m_5524_() {
        return "block." + blockId.m_135827_() + "." + blockId.m_135815_().replace('/', '.');
    }
}
