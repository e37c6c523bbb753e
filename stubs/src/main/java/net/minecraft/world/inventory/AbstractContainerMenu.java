// Stand-in for Minecraft's AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Slots over containers, the stack carried on the cursor, and the clicks a player makes: pick up /
 * place / swap, quick move, hotbar swap, throw, collect and drag (quick craft).
 */
public abstract class AbstractContainerMenu {
    public static final int f_150394_ = -999;

    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final NonNullList<ItemStack> lastSlots = NonNullList.m_122779_();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack lastCarried = ItemStack.f_41583_;
    @Nullable private final MenuType<?> menuType;
    public final int f_38840_;
    private int quickcraftType = -1;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new HashSet<>();
    @Nullable private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** stillValid: the station block is still there and the player is within 8 blocks of it. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20238_(Vec3.m_82512_(pos)) <= 64.0, true);
    }

    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: what a shift-click on the slot does; returns what moved (EMPTY to stop). */
    public abstract ItemStack m_7648_(Player player, int index);

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.m_39406_(data, i));
    }

    /** The 27 main slots (inventory 9..35) then the 9 hotbar slots (0..8). */
    protected void addPlayerSlots(Inventory inventory, int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, x + col * 18, y + 58));
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public NonNullList<ItemStack> m_38927_() {
        NonNullList<ItemStack> out = NonNullList.m_122779_();
        for (Slot s : f_38839_) out.add(s.m_7993_());
        return out;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public ItemStack getCarried() {
        return m_142621_();
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public void setCarried(ItemStack stack) {
        m_142503_(stack);
    }

    // ---- sync ----

    /** broadcastChanges: tells the synchronizer (if any) every slot, cursor and data value that changed. */
    public void m_38946_() {
        // Minecraft also tells every added ContainerListener of a changed slot or data value; this
        // stub has no listeners, so only the synchronizer is told.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                if (synchronizer != null) synchronizer.m_142074_(this, i, copy.m_41777_());
            }
        }
        if (!ItemStack.m_41728_(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.m_142529_(this, lastCarried.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot d = dataSlots.get(i);
            if (d.m_39409_() && synchronizer != null) synchronizer.m_142145_(this, i, d.m_6501_());
        }
    }

    public void broadcastChanges() {
        m_38946_();
    }

    /** setData: a data value sent by the server. */
    public void m_7511_(int id, int value) {
        // An id out of range is ignored here, where Minecraft's list lookup would throw.
        if (id >= 0 && id < dataSlots.size()) dataSlots.get(id).m_6422_(value);
    }

    // ---- lifecycle ----

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** slotsChanged */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** removed: the carried stack goes back to the player's inventory. */
    public void m_6877_(Player player) {
        // Minecraft does this only for a server player, and drops the carried stack instead when
        // that player is dead or disconnected; this stub always puts it back into the inventory.
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    // host: the server player's close goes through this name.
    public void removed(Player player) {
        m_6877_(player);
    }

    /** clearContainer: gives every stack of the container back to the player. */
    protected void m_150411_(Player player, Container container) {
        // Minecraft drops these stacks for a dead or disconnected player and moves them into the
        // inventory only for a server player; this stub always empties the container into the
        // inventory.
        for (int i = 0; i < container.m_6643_(); i++) player.m_150109_().m_150079_(container.m_8016_(i));
    }

    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    public boolean m_5622_(Slot slot) {
        return true;
    }

    // ---- clicks ----

    public static int m_38930_(int header, int type) {
        return header & 3 | (type & 3) << 2;
    }

    public static int m_38947_(int mask) {
        return mask & 3;
    }

    public static int m_38928_(int mask) {
        return mask >> 2 & 3;
    }

    public static boolean m_38862_(int type, Player player) {
        return type == 0 || type == 1 || type == 2 && player.m_150110_().f_35937_;
    }

    /** canItemQuickReplace: the slot is empty or holds the same item with room for the stack. */
    public static boolean m_38899_(@Nullable Slot slot, ItemStack stack, boolean stackSizeMatters) {
        boolean empty = slot == null || !slot.m_6657_();
        if (!empty && ItemStack.m_150942_(stack, slot.m_7993_()))
            return slot.m_7993_().m_41613_() + (stackSizeMatters ? 0 : stack.m_41613_()) <= stack.m_41741_();
        return empty;
    }

    /** getQuickCraftPlaceCount: even split, one each, or a full stack each (creative). */
    public static int m_278794_(Set<Slot> slots, int type, ItemStack stack) {
        return switch (type) {
            case 0 -> stack.m_41613_() / slots.size();
            case 1 -> 1;
            case 2 -> stack.m_41741_();
            default -> stack.m_41613_();
        };
    }

    protected void m_38951_() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    /** clicked: one player click on a slot (slot -999 is outside the window). */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        doClick(slotId, button, type, player);
    }

    private void doClick(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.m_150109_();
        if (type == ClickType.QUICK_CRAFT) {
            quickCraft(slotId, button, player);
            return;
        }
        if (quickcraftStatus != 0) {
            m_38951_();
            return;
        }
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == f_150394_) {
                if (!carried.m_41619_()) {
                    if (button == 0) {
                        player.m_36176_(carried, true);
                        carried = ItemStack.f_41583_;
                    } else {
                        player.m_36176_(carried.m_41620_(1), true);
                        if (carried.m_41619_()) carried = ItemStack.f_41583_;
                    }
                }
            } else if (type == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                // Minecraft repeats the quick move with no cap while the slot still holds the same
                // item; this stub stops after 64 more tries.
                for (int guard = 0; guard < 64 && !moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved); guard++)
                    moved = m_7648_(player, slotId);
            } else {
                if (slotId < 0) return;
                // Minecraft first lets the slot's item or the carried item handle the click
                // through its click overrides, as a bundle does; this stub goes straight to the
                // plain pick up and place.
                pickup(f_38839_.get(slotId), button, player);
            }
        } else if (type == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            if (slotId < 0) return;
            swap(f_38839_.get(slotId), inventory, button, player);
        } else if (type == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            if (slot.m_6657_()) carried = slot.m_7993_().m_255036_(slot.m_7993_().m_41741_());
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            int n = button == 0 ? 1 : slot.m_7993_().m_41613_();
            ItemStack taken = slot.m_150647_(n, Integer.MAX_VALUE, player);
            if (!taken.m_41619_()) player.m_36176_(taken, true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            if (!carried.m_41619_() && (!slot.m_6657_() || !slot.m_8010_(player))) collect(button, player);
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack there = slot.m_7993_();
        if (there.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? there.m_41613_() : (there.m_41613_() + 1) / 2;
                carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(there, carried)) {
                    carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack held = carried;
                    carried = there;
                    slot.m_269060_(held);
                }
            } else if (ItemStack.m_150942_(there, carried)) {
                // A slot that takes nothing (a result): its stack joins the carried one when it fits.
                int n = there.m_41613_();
                if (n + carried.m_41613_() <= carried.m_41741_()) {
                    ItemStack taken = slot.m_150647_(n, Integer.MAX_VALUE, player);
                    carried.m_41769_(taken.m_41613_());
                }
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        slot.m_6654_();
    }

    private void swap(Slot slot, Inventory inventory, int button, Player player) {
        ItemStack held = inventory.m_8020_(button);
        ItemStack there = slot.m_7993_();
        if (held.m_41619_() && there.m_41619_()) return;
        if (held.m_41619_()) {
            if (slot.m_8010_(player)) {
                // Minecraft also calls the slot's onSwapCraft with the moved count at this point,
                // which a crafting result slot relies on; this stub skips that call.
                inventory.m_6836_(button, there);
                slot.m_269060_(ItemStack.f_41583_);
                slot.m_142406_(player, there);
            }
        } else if (there.m_41619_()) {
            if (slot.m_5857_(held)) {
                int max = slot.m_5866_(held);
                if (held.m_41613_() > max) {
                    slot.m_269060_(held.m_41620_(max));
                } else {
                    inventory.m_6836_(button, ItemStack.f_41583_);
                    slot.m_269060_(held);
                }
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(held)) {
            int max = slot.m_5866_(held);
            if (held.m_41613_() > max) {
                slot.m_269060_(held.m_41620_(max));
                slot.m_142406_(player, there);
                if (!inventory.m_36054_(there)) player.m_36176_(there, true);
            } else {
                inventory.m_6836_(button, there);
                slot.m_269060_(held);
                slot.m_142406_(player, there);
            }
        }
    }

    private void collect(int button, Player player) {
        int start = button == 0 ? 0 : f_38839_.size() - 1;
        int step = button == 0 ? 1 : -1;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = start; i >= 0 && i < f_38839_.size() && carried.m_41613_() < carried.m_41741_(); i += step) {
                Slot s = f_38839_.get(i);
                if (s.m_6657_() && m_38899_(s, carried, true) && s.m_8010_(player) && m_5882_(carried, s)) {
                    ItemStack there = s.m_7993_();
                    if (pass != 0 || there.m_41613_() != there.m_41741_()) {
                        ItemStack taken = s.m_150647_(there.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                        carried.m_41769_(taken.m_41613_());
                    }
                }
            }
        }
    }

    private void quickCraft(int slotId, int button, Player player) {
        int header = m_38947_(button);
        int previous = quickcraftStatus;
        quickcraftStatus = header;
        if ((previous != 1 || header != 2) && previous != header) {
            m_38951_();
        } else if (carried.m_41619_()) {
            m_38951_();
        } else if (header == 0) {
            quickcraftType = m_38928_(button);
            if (m_38862_(quickcraftType, player)) {
                quickcraftStatus = 1;
                quickcraftSlots.clear();
            } else {
                m_38951_();
            }
        } else if (header == 1) {
            // An id outside the slot list is ignored here, where Minecraft's list lookup would
            // throw.
            if (slotId < 0 || slotId >= f_38839_.size()) return;
            Slot slot = f_38839_.get(slotId);
            if (m_38899_(slot, carried, true) && slot.m_5857_(carried)
                    && (quickcraftType == 2 || carried.m_41613_() > quickcraftSlots.size()) && m_5622_(slot)) {
                quickcraftSlots.add(slot);
            }
        } else if (header == 2) {
            if (!quickcraftSlots.isEmpty()) {
                if (quickcraftSlots.size() == 1) {
                    int only = quickcraftSlots.iterator().next().f_40219_;
                    m_38951_();
                    doClick(only, quickcraftType, ClickType.PICKUP, player);
                    return;
                }
                ItemStack source = carried.m_41777_();
                int remaining = carried.m_41613_();
                List<Slot> ordered = new ArrayList<>(quickcraftSlots);
                ordered.sort((a, b) -> Integer.compare(a.f_40219_, b.f_40219_));
                for (Slot slot : ordered) {
                    if (slot != null && m_38899_(slot, carried, true) && slot.m_5857_(carried)
                            && (quickcraftType == 2 || carried.m_41613_() >= quickcraftSlots.size()) && m_5622_(slot)) {
                        int existing = slot.m_6657_() ? slot.m_7993_().m_41613_() : 0;
                        int max = Math.min(source.m_41741_(), slot.m_5866_(source));
                        int count = Math.min(m_278794_(quickcraftSlots, quickcraftType, source) + existing, max);
                        remaining -= count - existing;
                        slot.m_269060_(source.m_255036_(count));
                    }
                }
                source.m_41764_(remaining);
                carried = source.m_41619_() ? ItemStack.f_41583_ : source;
            }
            m_38951_();
        } else {
            m_38951_();
        }
    }

    /** moveItemStackTo: merges into matching stacks of slots [start, end), then fills empty ones. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int max = slot.m_5866_(there);
                    int total = there.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        there.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (there.m_41613_() < max) {
                        stack.m_41774_(max - there.m_41613_());
                        there.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
                int max = slot.m_5866_(stack);
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                slot.m_6654_();
                moved = true;
                break;
            }
        }
        return moved;
    }

    /**
     * The usual quick move of a station menu whose own slots are [0, stationSlots): from a station slot to the
     * player's slots (hotbar first when {@code reverse}), from the player's slots through {@code toStation}
     * (which may move it into the station), else between the main inventory and the hotbar.
     */
    protected ItemStack quickMove(Player player, int index, int stationSlots, java.util.function.Predicate<ItemStack> toStation) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        int mainStart = stationSlots, hotbarStart = stationSlots + 27, end = stationSlots + 36;
        if (index < stationSlots) {
            if (!m_38903_(stack, mainStart, end, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, before);
        } else if (!toStation.test(stack)) {
            if (index < hotbarStart) {
                if (!m_38903_(stack, hotbarStart, end, false)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, mainStart, hotbarStart, false)) {
                return ItemStack.f_41583_;
            }
        }
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == before.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return before;
    }
}
