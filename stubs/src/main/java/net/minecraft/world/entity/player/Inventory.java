// Stand-in for Minecraft's player Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0..8 hotbar), then 4 armor (36..39), then the offhand (40). */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** A main slot holding the same item and tag with room left, or -1. */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); i++)
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack there, ItemStack stack) {
        return !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41753_()
                && there.m_41613_() < there.m_41741_() && there.m_41613_() < m_6893_();
    }

    /** The first empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** Merges into matching stacks, then fills empty slots; returns whether all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    public boolean add(ItemStack stack) {
        return m_36054_(stack);
    }

    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (slot == -1) {
            while (!stack.m_41619_()) {
                int target = m_36050_(stack);
                if (target == -1) target = m_36062_();
                if (target == -1) break;
                ItemStack there = m_8020_(target);
                if (there.m_41619_()) {
                    int n = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()));
                    m_6836_(target, stack.m_41620_(n));
                } else {
                    int n = Math.min(stack.m_41613_(), Math.min(there.m_41741_(), m_6893_()) - there.m_41613_());
                    there.m_41769_(n);
                    stack.m_41774_(n);
                }
            }
            // For a player in creative building mode, Minecraft clears whatever did not fit and
            // returns true; this stub keeps the leftover and returns false.
            return stack.m_41619_();
        }
        // With a given slot, this stub takes it only when empty and places the whole stack there
        // without a size cap; for an undamaged stack Minecraft instead fills that slot up to its
        // stack limit even when it is occupied.
        if (!m_8020_(slot).m_41619_()) return false;
        m_6836_(slot, stack.m_41777_());
        stack.m_41764_(0);
        return true;
    }

    /** Puts the stack back into the inventory; what does not fit is dropped by the player. */
    public void m_150079_(ItemStack stack) {
        m_36040_(-1, stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack.m_41777_(), false);
        stack.m_41764_(0);
    }

    public void placeItemBackInInventory(ItemStack stack) {
        m_150079_(stack);
    }

    /**
     * Removes up to {@code max} matching items (all when max is -1; none when 0, only counting), from the
     * inventory and from {@code craftSlots}; returns how many matched.
     */
    public int m_36022_(Predicate<ItemStack> test, int max, Container craftSlots) {
        int n = 0;
        boolean onlyCount = max == 0;
        for (int i = 0; i < m_6643_(); i++) n += take(test, max, n, m_8020_(i), onlyCount);
        if (craftSlots != null)
            for (int i = 0; i < craftSlots.m_6643_(); i++) n += take(test, max, n, craftSlots.m_8020_(i), onlyCount);
        ItemStack carried = f_35978_ == null || f_35978_.f_36096_ == null ? ItemStack.f_41583_ : f_35978_.f_36096_.m_142621_();
        boolean held = !carried.m_41619_();
        n += take(test, max, n, carried, onlyCount);
        if (held && carried.m_41619_()) f_35978_.f_36096_.m_142503_(ItemStack.f_41583_);
        return n;
    }

    private static int take(Predicate<ItemStack> test, int max, int sofar, ItemStack s, boolean onlyCount) {
        if (s.m_41619_() || !test.test(s)) return 0;
        int n = max < 0 ? s.m_41613_() : Math.min(max - sofar, s.m_41613_());
        if (onlyCount) return s.m_41613_();
        s.m_41774_(n);
        return n;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        return f_35976_;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override public int m_6643_() { return 41; }

    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        return listFor(slot).get(indexIn(slot));
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        ItemStack s = listFor(slot).get(indexIn(slot));
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(amount);
        if (s.m_41619_()) listFor(slot).set(indexIn(slot), ItemStack.f_41583_);
        return out;
    }

    @Override public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        ItemStack s = listFor(slot).get(indexIn(slot));
        listFor(slot).set(indexIn(slot), ItemStack.f_41583_);
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= 41) return;
        listFor(slot).set(indexIn(slot), stack);
    }

    /**
     * Empty here; Minecraft's version counts each change in a counter.
     */
    @Override public void m_6596_() {
    }

    /**
     * Always true here; Minecraft's version refuses a removed player or one more than 8 blocks
     * away.
     */
    @Override public boolean m_6542_(Player player) {
        return true;
    }

    @Override public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }
}
