// Stand-in for Minecraft's CartographyTableMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Map (0), paper / empty map / glass pane (1), result (2), then the 36 player slots. The result is the map
 * marked for what the addition does (zoom, copy, lock); redrawing the map is not rebuilt.
 */
public class CartographyTableMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    public final Container f_39135_ = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            CartographyTableMenu.this.m_6199_(this);
        }
    };
    private final ResultContainer resultContainer = new ResultContainer();

    public CartographyTableMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39980_, id);
        this.access = access;
        m_38897_(new Slot(f_39135_, 0, 15, 15) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42573_);
            }
        });
        m_38897_(new Slot(f_39135_, 1, 15, 52) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42516_) || stack.m_150930_(Items.f_42676_) || stack.m_150930_(Items.f_42027_);
            }
        });
        m_38897_(new Slot(resultContainer, 0, 145, 39) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                stack.m_41678_(player.m_9236_(), player, stack.m_41613_());
                f_38839_.get(0).m_6201_(1);
                f_38839_.get(1).m_6201_(1);
            }
        });
        addPlayerSlots(inventory, 8, 84);
    }

    @Override
    public void m_6199_(Container container) {
        ItemStack map = f_39135_.m_8020_(0);
        ItemStack addition = f_39135_.m_8020_(1);
        ItemStack out = ItemStack.f_41583_;
        // Vanilla builds the result inside access.execute from the map's saved data, so a
        // client-side menu gets none, a map at its largest scale cannot be zoomed and a locked map
        // cannot be locked again; here the result depends only on the two items, on either side.
        if (!map.m_41619_() && !addition.m_41619_()) {
            out = map.m_255036_(1);
            if (addition.m_150930_(Items.f_42516_)) {
                out.m_41784_().m_128405_("map_scale_direction", 1);
            } else if (addition.m_150930_(Items.f_42027_)) {
                out.m_41784_().m_128379_("map_to_lock", true);
            } else if (addition.m_150930_(Items.f_42676_)) {
                out.m_41764_(2);
            } else {
                out = ItemStack.f_41583_;
            }
        }
        if (!ItemStack.m_41728_(out, resultContainer.m_8020_(0))) resultContainer.m_6836_(0, out);
        super.m_6199_(container);
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.CARTOGRAPHY_TABLE);
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != resultContainer;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index == 2 && f_38839_.get(2).m_6657_())
            f_38839_.get(2).m_7993_().m_41678_(player.m_9236_(), player, f_38839_.get(2).m_7993_().m_41613_());
        return quickMove(player, index, 3, stack -> {
            for (int i = 0; i < 2; i++) {
                if (f_38839_.get(i).m_5857_(stack)) {
                    m_38903_(stack, i, i + 1, false);
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultContainer.m_8016_(0);
        access.m_39292_((level, pos) -> m_150411_(player, f_39135_));
    }
}
