// Stand-in for Minecraft's PoiType: only what the mod calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.Block;

/** A point of interest: the blocks that are one (a villager's job site). */
public class PoiType {
    private final String name;
    private final Set<Block> blocks;

    public PoiType(String name, Set<Block> blocks) {
        this.name = name;
        this.blocks = blocks;
    }

    public boolean is(Block block) { return blocks.contains(block); }

    @Override
    public String toString() { return "PoiType{" + name + "}"; }
}
