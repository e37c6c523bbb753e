// Stand-in for Minecraft's BlockTags: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    private static TagKey<Block> tag(String id) { return TagKey.create(Registries.BLOCK, new ResourceLocation(id)); }

    public static final TagKey<Block> ANVIL = tag("anvil");
    /** FIRE */
    public static final TagKey<Block> f_13076_ = tag("fire");
    /** CAMPFIRES */
    public static final TagKey<Block> f_13087_ = tag("campfires");
    public static final TagKey<Block> CAMPFIRES = f_13087_;
}
