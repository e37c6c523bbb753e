// Stand-in for Minecraft's ItemCombinerMenu: only what the mod calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Input slots (0..n-1), a result slot (n), then the 36 player slots; the result follows the inputs. */
public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ResultContainer f_39769_ = new ResultContainer();
    protected final Container f_39768_;
    protected final ContainerLevelAccess f_39770_;
    protected final Player f_39771_;
    private final int resultSlot;

    protected ItemCombinerMenu(@Nullable MenuType<?> type, int id, Inventory inventory, ContainerLevelAccess access, int inputs) {
        super(type, id);
        this.f_39770_ = access;
        this.f_39771_ = inventory.f_35978_;
        this.f_39768_ = new SimpleContainer(inputs) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                ItemCombinerMenu.this.m_6199_(this);
            }
        };
        for (int i = 0; i < inputs; i++) {
            int index = i;
            m_38897_(new Slot(f_39768_, i, 27 + i * 49, 47) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return mayPlaceInput(index, stack);
                }
            });
        }
        this.resultSlot = inputs;
        m_38897_(new Slot(f_39769_, 0, 134, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return ItemCombinerMenu.this.m_6560_(player, m_6657_());
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                ItemCombinerMenu.this.m_142365_(player, stack);
            }
        });
        addPlayerSlots(inventory, 8, 84);
    }

    protected boolean mayPlaceInput(int index, ItemStack stack) {
        return true;
    }

    /** createResult */
    public abstract void m_6640_();

    /** mayPickup */
    protected abstract boolean m_6560_(Player player, boolean hasStack);

    /** onTake */
    protected abstract void m_142365_(Player player, ItemStack stack);

    /** isValidBlock */
    protected abstract boolean m_8039_(BlockState state);

    /** getResultSlot */
    public int m_266562_() {
        return resultSlot;
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        if (container == f_39768_) m_6640_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        f_39770_.m_39292_((level, pos) -> m_150411_(player, f_39768_));
    }

    @Override
    public boolean m_6875_(Player player) {
        return f_39770_.m_39299_((level, pos) -> m_8039_(level.m_8055_(pos))
                && player.m_20238_(Vec3.m_82512_(pos)) <= 64.0, true);
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != f_39769_;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        int stationSlots = resultSlot + 1;
        return quickMove(player, index, stationSlots, stack -> {
            for (int i = 0; i < resultSlot; i++) {
                Slot s = f_38839_.get(i);
                if (!s.m_5857_(stack)) continue;
                if (!s.m_6657_() || ItemStack.m_150942_(s.m_7993_(), stack)) {
                    m_38903_(stack, i, i + 1, false);
                    if (stack.m_41619_()) return true;
                }
            }
            return false;
        });
    }
}
