// Stand-in for JEI's IRecipeLayoutDrawable: only what the mod calls.
package mezz.jei.api.gui;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

public interface IRecipeLayoutDrawable<R> {
    IRecipeSlotsView getRecipeSlotsView();

    Rect2i getRect();

    void setPosition(int x, int y);

    void drawRecipe(GuiGraphics guiGraphics, int mouseX, int mouseY);
}
