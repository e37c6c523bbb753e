// Stand-in for Minecraft's InventoryMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own menu: result (0), 2x2 grid (1..4), armor (5..8), main inventory (9..35), hotbar (36..44),
 * offhand (45).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    public final boolean f_39701_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39701_ = active;
        this.owner = owner;
        m_38897_(new ResultSlot(inventory.f_35978_, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++)
                m_38897_(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
        for (int k = 0; k < 4; k++) {
            // Minecraft's armor slots also accept only items for that body part and refuse taking
            // an item with the binding curse; this stub only caps each slot at one item.
            m_38897_(new Slot(inventory, 39 - k, 8, 8 + k * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public void m_6199_(Container container) {
        CraftingMenu.slotChangedCraftingGrid(this, owner.m_9236_(), owner, craftSlots, resultSlots);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultSlots.m_6211_();
        if (!player.m_9236_().m_5776_()) m_150411_(player, craftSlots);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        if (index == 0) {
            if (!m_38903_(stack, 9, 45, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, before);
        } else if (index < 9) {
            if (!m_38903_(stack, 9, 45, false)) return ItemStack.f_41583_;
        } else if (index < 36) {
            if (!m_38903_(stack, 36, 45, false)) return ItemStack.f_41583_;
        } else if (index < 45) {
            if (!m_38903_(stack, 9, 36, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 9, 45, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == before.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return before;
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != resultSlots;
    }

    /** getCraftSlots */
    public CraftingContainer m_39730_() {
        return craftSlots;
    }
}
