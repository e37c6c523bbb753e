// Stand-in for Minecraft's ItemTags: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    private static TagKey<Item> tag(String id) { return TagKey.create(Registries.ITEM, new ResourceLocation(id)); }

    /** MUSIC_DISCS */
    public static final TagKey<Item> f_13158_ = tag("music_discs");
    /** BEACON_PAYMENT_ITEMS */
    public static final TagKey<Item> f_13164_ = tag("beacon_payment_items");
    /** BOOKSHELF_BOOKS */
    public static final TagKey<Item> f_244646_ = tag("bookshelf_books");
    public static final TagKey<Item> BOOKSHELF_BOOKS = f_244646_;
}
