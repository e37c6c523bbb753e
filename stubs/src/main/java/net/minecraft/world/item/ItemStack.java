// Stand-in for Minecraft's ItemStack: only what the mod calls.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/** An item, a count and an optional NBT tag. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    public static final ItemStack EMPTY = f_41583_;

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** of: reads a stack written by {@link #m_41739_}. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? Items.f_41852_ : Item.byKey(id);
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    /** save: id, Count and tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        Item it = m_41720_();
        nbt.m_128359_("id", it.id() == null ? "minecraft:air" : it.id().toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public Item getItem() {
        return m_41720_();
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public int getCount() {
        return m_41613_();
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int n) {
        m_41764_(count + n);
    }

    public void grow(int n) {
        m_41769_(n);
    }

    public void m_41774_(int n) {
        m_41769_(-n);
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copy() {
        return m_41777_();
    }

    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(n);
        return copy;
    }

    public ItemStack copyWithCount(int n) {
        return m_255036_(n);
    }

    /** split: takes up to n off this stack into a new one. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    public ItemStack split(int n) {
        return m_41620_(n);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public int getMaxStackSize() {
        return m_41741_();
    }

    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean is(Item other) {
        return m_150930_(other);
    }

    public boolean m_204117_(TagKey<Item> key) {
        return m_41720_().inTag(key.location());
    }

    public boolean is(TagKey<Item> key) {
        return m_204117_(key);
    }

    /** isItemEnabled: every item of the stand-in is enabled. */
    public boolean m_246617_(FeatureFlagSet flags) {
        // Vanilla instead asks the item whether the features it needs are in the given set.
        return true;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return m_150942_(a, b);
    }

    /** matches: same item, count and tag (two empty stacks match). */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // ---- tag ----

    public boolean m_41782_() {
        // Unlike vanilla, an empty stack that still carries a non-empty tag reports true here.
        return tag != null && !tag.m_128456_();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        // The tag is stored as given; for damageable items vanilla then writes Damage again
        // through the damage setter, so a stored Damage of -3 becomes 0 there but stays -3 here.
        this.tag = tag;
    }

    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_(key, 10)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ---- damage ----

    public boolean m_41763_() {
        return m_41720_().m_41465_();
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    // ---- names ----

    /** getHoverName: display.Name (JSON text) when set, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            Component name = fromJson(display.m_128461_("Name"));
            if (name != null) return name;
            display.m_128473_("Name");
        }
        return m_41720_().m_7626_(this);
    }

    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    /** setHoverName: stores the name as JSON text in display.Name (null clears it). */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            m_41787_();
            return this;
        }
        m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }

    public void m_41787_() {
        CompoundTag display = m_41737_("display");
        if (display != null) {
            display.m_128473_("Name");
            if (display.m_128456_()) m_41749_("display");
        }
    }

    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    @Nullable
    private static Component fromJson(String text) {
        // Only a bare JSON string or an object's text or translate key is read, and styling, extra
        // parts and translate arguments are dropped, where vanilla's serializer parses the whole
        // component; an object with neither key gives null, so the hover name removes Name.
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
            if (json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                if (o.has("text")) return Component.m_237113_(o.get("text").getAsString());
                if (o.has("translate")) return Component.m_237115_(o.get("translate").getAsString());
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    // ---- enchantments ----

    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    /** enchant: appends {id, lvl} to the "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", 9)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(enchantment.id()));
        entry.m_128376_("lvl", (short) level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    /** hasFoil: the enchantment glint. */
    public boolean m_41790_() {
        return m_41720_().m_5812_(this);
    }

    /** onCraftedBy: the item's own reaction to being made (a cartography map copy gets its new data). */
    public void m_41678_(Level level, Player player, int amount) {
        // The amount is ignored; vanilla also adds it to the player's crafted-item statistic for
        // this item.
        m_41720_().m_7836_(this, level, player);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
