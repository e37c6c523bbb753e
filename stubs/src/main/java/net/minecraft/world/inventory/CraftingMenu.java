// Stand-in for Minecraft's CraftingMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** Result (0), the 3x3 grid (1..9), then the 36 player slots. The result follows the grid through the recipes. */
public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int id, Inventory inventory) {
        this(id, inventory, ContainerLevelAccess.f_39287_);
    }

    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39968_, id);
        this.access = access;
        this.player = inventory.f_35978_;
        m_38897_(new ResultSlot(inventory.f_35978_, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                m_38897_(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        addPlayerSlots(inventory, 8, 84);
    }

    /** Sets the result from the grid (server side only, as the server decides). */
    static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player,
                                        CraftingContainer grid, ResultContainer result) {
        if (level.m_5776_()) return;
        // Vanilla sets the result only when the result container's setRecipeUsed accepts the
        // recipe for the player (the limited-crafting rule), and sends the slot straight to that
        // player; here the player argument is unused, any matching recipe fills the result, and
        // broadcastChanges is called instead.
        Optional<CraftingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level);
        ItemStack out = recipe.map(r -> r.m_5874_(grid, level.m_9598_())).orElse(ItemStack.f_41583_);
        result.m_6836_(0, out);
        menu.m_38946_();
    }

    @Override
    public void m_6199_(Container container) {
        access.m_39292_((level, pos) -> slotChangedCraftingGrid(this, level, player, craftSlots, resultSlots));
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> m_150411_(player, craftSlots));
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.CRAFTING_TABLE);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack moved = quickMove(player, index, 10, stack -> m_38903_(stack, 1, 10, false));
        if (index == 0 && !moved.m_41619_() && !m_38853_(0).m_6657_()) m_6199_(craftSlots);
        return moved;
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != resultSlots;
    }
}
