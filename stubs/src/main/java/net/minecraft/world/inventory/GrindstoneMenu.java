// Stand-in for Minecraft's GrindstoneMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;

/**
 * Two inputs (0, 1) and the result (2), then the 36 player slots. The result is the input with its
 * non-curse enchantments taken off (two of the same item join their durability).
 */
public class GrindstoneMenu extends AbstractContainerMenu {
    private final Container resultSlots = new ResultContainer();
    final Container repairSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            GrindstoneMenu.this.m_6199_(this);
        }
    };
    private final ContainerLevelAccess access;

    public GrindstoneMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39971_, id);
        this.access = access;
        for (int i = 0; i < 2; i++) {
            m_38897_(new Slot(repairSlots, i, 49, 19 + i * 21) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_41763_() || stack.m_150930_(Items.f_42690_) || stack.m_41793_();
                }
            });
        }
        m_38897_(new Slot(resultSlots, 0, 129, 34) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            // Minecraft's grindstone also awards experience and plays its use event when the
            // result is taken; this stub only empties both inputs.
            @Override
            public void m_142406_(Player player, ItemStack stack) {
                repairSlots.m_6836_(0, ItemStack.f_41583_);
                repairSlots.m_6836_(1, ItemStack.f_41583_);
            }
        });
        addPlayerSlots(inventory, 8, 84);
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        if (container == repairSlots) createResult();
    }

    private void createResult() {
        ItemStack a = repairSlots.m_8020_(0), b = repairSlots.m_8020_(1);
        ItemStack out;
        if (a.m_41619_() && b.m_41619_()) {
            out = ItemStack.f_41583_;
        } else if (a.m_41619_() || b.m_41619_()) {
            out = stripped(a.m_41619_() ? b : a, a.m_41619_() ? b.m_41613_() : a.m_41613_());
        } else if (a.m_150930_(b.m_41720_()) && a.m_41613_() == 1 && b.m_41613_() == 1 && a.m_41763_()) {
            out = stripped(a, 1);
            int max = a.m_41776_();
            int left = (max - a.m_41773_()) + (max - b.m_41773_()) + max * 5 / 100;
            out.m_41721_(Math.max(0, max - left));
        } else {
            out = ItemStack.f_41583_;
        }
        resultSlots.m_6836_(0, out);
        m_38946_();
    }

    private static ItemStack stripped(ItemStack stack, int count) {
        ItemStack out = stack.m_255036_(count);
        Map<Enchantment, Integer> kept = new LinkedHashMap<>();
        EnchantmentHelper.m_44831_(stack).forEach((e, l) -> {
            if (e.m_6589_()) kept.put(e, l);
        });
        if (out.m_150930_(Items.f_42690_) && kept.isEmpty()) {
            ItemStack book = new ItemStack(Items.f_42517_, count);
            if (out.m_41788_()) book.m_41714_(out.m_41786_());
            return book;
        }
        EnchantmentHelper.m_44865_(kept, out);
        return out;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> m_150411_(player, repairSlots));
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.GRINDSTONE);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return quickMove(player, index, 3, stack -> {
            if (!f_38839_.get(0).m_5857_(stack)) return false;
            if (!m_38903_(stack, 0, 1, false)) m_38903_(stack, 1, 2, false);
            return true;
        });
    }
}
