// Stand-in for Minecraft's SmithingMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Template (0), base (1), addition (2), result (3): the result comes from a matching smithing recipe. */
public class SmithingMenu extends ItemCombinerMenu {
    private final Level level;
    @Nullable private SmithingRecipe selectedRecipe;

    public SmithingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39978_, id, inventory, access, 3);
        this.level = inventory.f_35978_.m_9236_();
    }

    @Override
    protected boolean mayPlaceInput(int index, ItemStack stack) {
        for (SmithingRecipe r : level.m_7465_().m_44013_(RecipeType.f_44113_)) {
            boolean fits = switch (index) {
                case 0 -> r.isTemplateIngredient(stack);
                case 1 -> r.isBaseIngredient(stack);
                default -> r.isAdditionIngredient(stack);
            };
            if (fits) return true;
        }
        return false;
    }

    @Override
    protected boolean m_8039_(BlockState state) {
        return state.m_60713_(Blocks.SMITHING_TABLE);
    }

    @Override
    protected boolean m_6560_(Player player, boolean hasStack) {
        return selectedRecipe != null && selectedRecipe.m_5818_(f_39768_, level);
    }

    @Override
    protected void m_142365_(Player player, ItemStack stack) {
        // Unlike vanilla's onTake, this only uses up one item from each filled input; vanilla also
        // calls onCraftedBy on the result, awards the used recipe to the player and plays the
        // smithing sound.
        for (int i = 0; i < 3; i++) {
            ItemStack in = f_39768_.m_8020_(i);
            if (!in.m_41619_()) {
                in.m_41774_(1);
                f_39768_.m_6836_(i, in.m_41619_() ? ItemStack.f_41583_ : in);
            }
        }
    }

    @Override
    public void m_6640_() {
        List<SmithingRecipe> recipes = level.m_7465_().m_44056_(RecipeType.f_44113_, f_39768_, level);
        if (recipes.isEmpty()) {
            selectedRecipe = null;
            f_39769_.m_6836_(0, ItemStack.f_41583_);
        } else {
            // Vanilla also drops a result whose item is not enabled and records the recipe as used
            // on the result container; neither happens here.
            selectedRecipe = recipes.get(0);
            f_39769_.m_6836_(0, selectedRecipe.m_5874_(f_39768_, level.m_9598_()));
        }
        m_38946_();
    }
}
