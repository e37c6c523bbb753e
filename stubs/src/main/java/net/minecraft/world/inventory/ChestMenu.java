// Stand-in for Minecraft's ChestMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** rows x 9 container slots, then the 36 player slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        // Vanilla's constructor also checks the container's size and calls startOpen on it, and
        // vanilla's removed calls stopOpen; this stub does neither.
        super(type, id);
        this.container = container;
        this.containerRows = rows;
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        addPlayerSlots(inventory, 8, 31 + rows * 18);
    }

    /** threeRows: a 27-slot chest menu over a fresh container. */
    public static ChestMenu m_39255_(int id, Inventory inventory) {
        return new ChestMenu(MenuType.f_39959_, id, inventory, new SimpleContainer(27), 3);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        int slots = containerRows * 9;
        return quickMove(player, index, slots, stack -> {
            m_38903_(stack, 0, slots, false);
            return true;
        });
    }

}
