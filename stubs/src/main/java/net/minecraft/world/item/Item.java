// Stand-in for Minecraft's Item: only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private static final List<Item> BY_NUMBER = new ArrayList<>();

    private final int maxStackSize;
    private final int maxDamage;
    @Nullable private final Item craftingRemainingItem;
    /** Item tags this item belongs to, by tag id (e.g. minecraft:music_discs). */
    final Set<ResourceLocation> tags = new HashSet<>();
    private ResourceLocation id;
    private int number = -1;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    /** Called once by Items when the constant is created. */
    void setId(ResourceLocation id) {
        this.id = id;
        this.number = BY_NUMBER.size();
        BY_NUMBER.add(this);
    }

    ResourceLocation id() {
        return id;
    }

    /** getId: the item's number in the item registry. */
    public static int m_41393_(Item item) {
        return item == null ? 0 : item.number;
    }

    /** The item registered under this id (Items.AIR when unknown). */
    static Item byKey(ResourceLocation id) {
        Items.init();
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        return item == null ? Items.f_41852_ : item;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41465_() {
        return maxDamage > 0;
    }

    @Nullable
    public Item m_41469_() {
        return craftingRemainingItem;
    }

    public boolean m_41470_() {
        return craftingRemainingItem != null;
    }

    protected String m_41467_() {
        if (descriptionId == null)
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        return descriptionId;
    }

    /** getDescriptionId: "item.minecraft.path". */
    public String m_5524_() {
        return m_41467_();
    }

    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getDescription: the translatable name of the item. */
    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    /** getName: the name a stack of this item shows when it has no custom name. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** isFoil: the enchantment glint. */
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    /** onCraftedBy */
    public void m_7836_(ItemStack stack, Level level, Player player) {
    }

    boolean inTag(ResourceLocation tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return id == null ? "?" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainingItem;

        public Properties m_41487_(int size) {
            // No check against a durability already set, unlike Minecraft, which throws there;
            // here the size just replaces the 1 forced by durability.
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

    }
}
