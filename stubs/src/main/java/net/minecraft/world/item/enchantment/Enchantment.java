// Stand-in for Minecraft's Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/** An enchantment: its id, highest level and whether it is a curse. */
public class Enchantment {
    private static final List<Enchantment> BY_NUMBER = new ArrayList<>();

    private final ResourceLocation id;
    private final int maxLevel;
    private final boolean curse;
    private final int number;

    Enchantment(ResourceLocation id, int maxLevel, boolean curse) {
        this.id = id;
        this.maxLevel = maxLevel;
        this.curse = curse;
        this.number = BY_NUMBER.size();
        BY_NUMBER.add(this);
    }

    /** byId: the enchantment with this registry number, or null. */
    @Nullable
    public static Enchantment m_44697_(int number) {
        Enchantments.init();
        return number >= 0 && number < BY_NUMBER.size() ? BY_NUMBER.get(number) : null;
    }

    /** The enchantment registered under this id, or null. */
    @Nullable
    public static Enchantment byKey(ResourceLocation id) {
        Enchantments.init();
        for (Enchantment e : BY_NUMBER) if (e.id.equals(id)) return e;
        return null;
    }

    public ResourceLocation id() {
        return id;
    }

    public int number() {
        return number;
    }



    public boolean m_6589_() {
        return curse;
    }

    /** getDescriptionId: "enchantment.minecraft.sharpness". */
    public String m_44704_() {
        return "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getFullname: the name, followed by the level in roman numerals unless it is the only level. */
    public Component m_44700_(int level) {
        // Unstyled here; Minecraft colours curses red and other names gray.
        MutableComponent name = Component.m_237115_(m_44704_());
        if (level != 1 || maxLevel != 1) name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
