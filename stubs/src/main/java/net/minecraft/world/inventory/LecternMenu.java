// Stand-in for Minecraft's LecternMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The lectern's book (one slot, no player slots) and its page. Buttons: 1 previous, 2 next, 3 take, 100+n page n. */
public class LecternMenu extends AbstractContainerMenu {
    private final Container lectern;
    private final ContainerData lecternData;

    /**
     * Minecraft also checks here that the container has one slot and the data one value; this stub
     * does not.
     */
    public LecternMenu(int id, Container lectern, ContainerData data) {
        super(MenuType.f_39974_, id);
        this.lectern = lectern;
        this.lecternData = data;
        m_38897_(new Slot(lectern, 0, 0, 0) {
            @Override
            public void m_6654_() {
                super.m_6654_();
                LecternMenu.this.m_6199_(this.f_40218_);
            }
        });
        m_38884_(data);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (id >= 100) {
            m_7511_(0, id - 100);
            return true;
        }
        switch (id) {
            case 1 -> {
                int page = lecternData.m_6413_(0);
                m_7511_(0, page - 1);
                return true;
            }
            case 2 -> {
                int page = lecternData.m_6413_(0);
                m_7511_(0, page + 1);
                return true;
            }
            case 3 -> {
                // Minecraft refuses the take when the player may not build; this stub does not
                // check that.
                ItemStack book = lectern.m_8016_(0);
                lectern.m_6596_();
                if (!player.m_150109_().m_36054_(book)) player.m_36176_(book, false);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public void m_7511_(int id, int value) {
        super.m_7511_(id, value);
        m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return lectern.m_6542_(player);
    }

    /** getBook */
    public ItemStack m_39835_() {
        return lectern.m_8020_(0);
    }

    /** getPage */
    public int m_39836_() {
        return lecternData.m_6413_(0);
    }
}
