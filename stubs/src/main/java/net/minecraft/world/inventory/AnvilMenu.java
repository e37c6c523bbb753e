// Stand-in for Minecraft's AnvilMenu: only what the mod calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Left (0), right (1), result (2). The repair outcome is not rebuilt: with a new name set, the result is a
 * renamed copy of the left item for one level.
 */
public class AnvilMenu extends ItemCombinerMenu {
    private final DataSlot cost = DataSlot.m_39401_();
    @Nullable private String itemName;

    public AnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39966_, id, inventory, access, 2);
        m_38895_(cost);
    }

    @Override
    protected boolean m_8039_(BlockState state) {
        return state.m_60734_() instanceof AnvilBlock;
    }

    @Override
    protected boolean m_6560_(Player player, boolean hasStack) {
        return (player.m_150110_().f_35937_ || player.f_36078_ >= cost.m_6501_()) && cost.m_6501_() > 0;
    }

    @Override
    protected void m_142365_(Player player, ItemStack stack) {
        if (!player.m_150110_().f_35937_) player.m_6749_(-cost.m_6501_());
        // Only the left item is used up. Unlike Minecraft, this stub leaves the right slot alone
        // and the anvil never takes damage.
        f_39768_.m_6836_(0, ItemStack.f_41583_);
        cost.m_6422_(0);
    }

    @Override
    public void m_6640_() {
        ItemStack left = f_39768_.m_8020_(0);
        if (left.m_41619_() || itemName == null || itemName.equals(left.m_41786_().getString())
                || itemName.isBlank() && !left.m_41788_()) {
            f_39769_.m_6836_(0, ItemStack.f_41583_);
            cost.m_6422_(0);
        } else {
            ItemStack out = left.m_41777_();
            if (itemName.isBlank()) out.m_41787_();
            else out.m_41714_(Component.m_237113_(itemName));
            f_39769_.m_6836_(0, out);
            cost.m_6422_(1);
        }
        m_38946_();
    }

    /** setItemName: keeps the name and renames the result. */
    public boolean m_39020_(String name) {
        if (name == null || name.length() > 50 || name.equals(itemName)) return false;
        itemName = name;
        m_6640_();
        return true;
    }

    /** getCost */
    public int m_39028_() {
        return cost.m_6501_();
    }
}
