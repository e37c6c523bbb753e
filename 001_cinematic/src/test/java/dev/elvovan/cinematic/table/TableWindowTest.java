/*
 * Checks that opening a crafting window on a table moves the items TableStore keeps for that
 * position into the window's grid, laid out as the player sees the table. The test stores two
 * stacks for the table and stands the player east of it, facing west. It then opens an
 * AccessibleCraftingMenu through openMenu and calls TableActions.intoWindow itself once the menu
 * is open. Last, it checks which grid slots received the stacks and that the stored table is gone.
 */
package dev.elvovan.cinematic.table;

import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.mixin.CraftingMenuAccess;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class TableWindowTest {
    /** A crafting menu as CraftingMenuAccess makes every one in the game (the stand-in applies no mixins). */
    private static final class AccessibleCraftingMenu extends CraftingMenu implements CraftingMenuAccess {
        /**
         * Kept because cinematic$access must return the level access this menu was built with.
         */
        private final ContainerLevelAccess access;

        AccessibleCraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
            super(id, inventory, access);
            this.access = access;
        }

        @Override
        public ContainerLevelAccess cinematic$access() {
            return access;
        }
    }

    @Test
    void theVanillaWindowTakesTheTablesItemsAsSeenFromThePlayer() {
        Host.World world = Game.world();
        BlockPos pos = new BlockPos(0, 0, 3);
        Game.place(world, pos, Blocks.f_50091_.m_49966_());
        TableStore.Table table = TableStore.get(world.level).getOrCreate(pos);
        // Index 6 should reach window slot 1 and index 2 slot 9: in a CraftingMenu slot 0 is the
        // result, so slots 1 to 9 are the grid from top left to bottom right.
        table.items.set(6, new ItemStack(Items.f_42647_, 3));
        table.items.set(2, new ItemStack(Items.f_42398_));
        // East of the table, looking west: the south-west cell is the window's top left, the
        // north-east cell its bottom right.
        world.player.m_8999_(world.level, 2.5, 0, 3.5, 90, 0);

        OptionalInt opened = world.player.m_5893_(new SimpleMenuProvider((id, inventory, player) ->
                new AccessibleCraftingMenu(id, inventory, ContainerLevelAccess.m_39289_(world.level, pos)), Component.m_237119_()));
        // What ServerPlayerMixin does when openMenu returns.
        if (opened.isPresent() && world.player.containerMenu instanceof CraftingMenu menu) {
            TableActions.intoWindow(world.player, menu);
        }

        CraftingMenu window = (CraftingMenu) world.player.f_36096_;
        assertTrue(window.m_38853_(1).m_7993_().m_150930_(Items.f_42647_));
        assertEquals(3, window.m_38853_(1).m_7993_().m_41613_());
        assertTrue(window.m_38853_(9).m_7993_().m_150930_(Items.f_42398_));
        // Once its items are in the window, the table's stored record is expected to be removed,
        // so get gives null.
        assertNull(TableStore.get(world.level).get(pos));
    }
}
