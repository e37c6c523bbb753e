// Stand-in for Minecraft's Stats: only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Stats {
    private Stats() {}

    /** CUSTOM: the stats counted by id. */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("minecraft:custom");
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");

    /** ENCHANT_ITEM */
    public static final ResourceLocation f_12964_ = custom("enchant_item");
    /** PLAY_RECORD */
    public static final ResourceLocation f_12965_ = custom("play_record");
    /** INTERACT_WITH_CAMPFIRE */
    public static final ResourceLocation f_12975_ = custom("interact_with_campfire");

    private static ResourceLocation custom(String path) {
        // Minecraft also registers the id as a custom stat; this stub only caches it.
        ResourceLocation id = new ResourceLocation(path);
        f_12988_.m_12902_(id);
        return id;
    }
}
