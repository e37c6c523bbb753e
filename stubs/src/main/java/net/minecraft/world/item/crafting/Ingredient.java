// Stand-in for Minecraft's Ingredient: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The items a recipe slot accepts: listed items, or the items of an item tag. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), null);

    private final List<Item> items;
    @Nullable private final TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    /** of(items...) */
    public static Ingredient m_43929_(Item... items) {
        List<Item> list = new ArrayList<>();
        for (Item i : items) if (i != null && !new ItemStack(i).m_41619_()) list.add(i);
        return list.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(list), null);
    }



    /** getItems: one stack of each accepted item. */
    public ItemStack[] m_43908_() {
        List<ItemStack> out = new ArrayList<>();
        for (Item i : items) out.add(new ItemStack(i));
        if (tag != null) {
            Item air = Items.f_41852_; // makes sure the items are registered
            // Every registered item is scanned in registration order, whereas Minecraft lists a
            // tag's items in the order the tag holds them.
            for (Item i : BuiltInRegistries.f_257033_) {
                ItemStack s = new ItemStack(i);
                if (i != air && s.m_204117_(tag)) out.add(s);
            }
        }
        return out.toArray(ItemStack[]::new);
    }

    /** test: the empty ingredient accepts only an empty stack. */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        if (stack.m_41619_()) return false;
        return items.contains(stack.m_41720_()) || tag != null && stack.m_204117_(tag);
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.isEmpty() && tag == null;
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag.location() : items.toString();
    }
}
