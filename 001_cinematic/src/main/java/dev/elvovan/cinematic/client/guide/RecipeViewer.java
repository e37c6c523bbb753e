package dev.elvovan.cinematic.client.guide;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The scenes' view of the installed recipe viewer, reached through {@link RecipeViewers}. With no
 * viewer available, {@link RecipeViewers#get()} returns {@code null} and the scenes run without it.
 */
public interface RecipeViewer {

    /**
     * The viewer's own item index, filtered by the given text.
     *
     * @param limit at most this many stacks
     */
    List<ItemStack> search(String text, int limit);

    /** The items the given station can produce, as the viewer knows them. */
    List<ItemStack> stationOutputs(ItemStack station);

    /** This output's recipes at the given station, as the viewer knows them. */
    List<StationRecipe> stationRecipes(ItemStack output, ItemStack station);

    /** Opens the viewer's recipes for the stack. */
    void showHowToGet(ItemStack stack);

    /** Opens the viewer's uses for the stack. */
    void showUses(ItemStack stack);

    /** The viewer's pages listing ways to obtain this item. */
    List<SourcePage> sources(ItemStack output);

    /** Opens the page that teaches this item's trade, or {@code null} when there is none. */
    @Nullable Runnable professionPage(ItemStack output);

    /** Whether this keypress is bound to the viewer's show-recipe key. */
    boolean isShowRecipeKey(int keyCode, int scanCode);

    /** Whether this keypress is bound to the viewer's show-uses key. */
    boolean isShowUsesKey(int keyCode, int scanCode);

    /** The names of the keys' current bindings. */
    Component keyNames();

    /** One source page: its title, entry count, how to open it and its icon. */
    record SourcePage(Component title, int entries, Runnable open, Icon icon) {}

    /** Draws a page's icon. */
    interface Icon {
        void draw(GuiGraphics graphics, int x, int y);
    }

    /** One recipe, drawn and identified by the viewer itself. */
    interface StationRecipe {
        Component category();
        /** The recipe's id, when the viewer knows it. */
        @Nullable ResourceLocation recipeId();
        /** The recipe's inputs. */
        List<ItemStack> inputs();
        int width();
        int height();
        void draw(GuiGraphics graphics, int x, int y, int mouseX, int mouseY);
        /** Opens this recipe in the viewer. */
        void open();
    }
}
