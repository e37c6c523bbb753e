// Stand-in for JEI's recipe layout: only what the mod calls.
package mezz.jei.library.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

/** A recipe laid out by its category's setRecipe: the slots it filled, by role. Drawing does nothing. */
public final class RecipeLayout<T> implements IRecipeLayoutDrawable<T>, IRecipeSlotsView, IRecipeLayoutBuilder {
    public final IRecipeCategory<T> category;
    public final T recipe;
    private final List<IRecipeSlotView> slots = new ArrayList<>();
    private int x;
    private int y;

    public RecipeLayout(IRecipeCategory<T> category, T recipe, IFocusGroup focuses) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, focuses);
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        SlotView slot = new SlotView(role);
        slots.add(slot);
        return slot;
    }

    @Override
    public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
        return slots.stream().filter(slot -> slot.getRole() == role).toList();
    }

    @Override
    public IRecipeSlotsView getRecipeSlotsView() {
        return this;
    }

    @Override
    public Rect2i getRect() {
        return new Rect2i(x, y, category.getWidth(), category.getHeight());
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws nothing, unlike JEI's layout, which draws the category's background, the slots and
     * their ingredients.
     */
    @Override
    public void drawRecipe(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    private static final class SlotView implements IRecipeSlotView, IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final List<ItemStack> stacks = new ArrayList<>();

        SlotView(RecipeIngredientRole role) {
            this.role = role;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> list) {
            stacks.addAll(list);
            return this;
        }

        @Override
        public Stream<ItemStack> getItemStacks() {
            return stacks.stream();
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }
    }
}
