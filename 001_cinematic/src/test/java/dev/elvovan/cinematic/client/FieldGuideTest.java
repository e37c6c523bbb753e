/*
 * Tests the scene's field guide and the RecipeViewer lookups while SceneToolsSteps.mod reports JEI
 * as loaded, which try-with-resources undoes. A minimal crafting category is registered with the
 * crafting table as its station, and recipes are added under its type. The guide or
 * RecipeViewers.get() is then asked what that station makes. The first test follows the guide's
 * clicks into JEI's RecipesGui twice, once by the how_to_get button and once by open_recipe. The
 * second test calls search and stationOutputs directly.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.client.guide.RecipeViewer;
import dev.elvovan.cinematic.client.guide.RecipeViewers;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

import standin.Host;

class FieldGuideTest {
    /** JEI's crafting category, as its vanilla plugin registers it. */
    static final class Crafting implements IRecipeCategory<CraftingRecipe> {
        /**
         * The type's id is minecraft:crafting, so the recipes added under Crafting.TYPE belong to
         * this category and its crafting-table station.
         */
        static final RecipeType<CraftingRecipe> TYPE = new RecipeType<>(new ResourceLocation("minecraft", "crafting"), CraftingRecipe.class);

        @Override public RecipeType<CraftingRecipe> getRecipeType() { return TYPE; }
        @Override public Component getTitle() { return Component.m_237113_("Crafting"); }
        @Override public IDrawable getIcon() { return (graphics, x, y) -> { }; }
        @Override public int getWidth() { return 116; }
        @Override public int getHeight() { return 54; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, CraftingRecipe recipe, IFocusGroup focuses) {
            // Every input slot sits at 0,0; only the role and the ingredient's stacks matter to
            // the lookups, not the position.
            for (Ingredient input : recipe.m_7527_()) builder.addSlot(RecipeIngredientRole.INPUT, 0, 0).addItemStacks(List.of(input.m_43908_()));
            // The output needs the client level's registry access, so setRecipe can only run once
            // a client world exists.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 94, 18).addItemStack(recipe.m_8043_(Minecraft.m_91087_().f_91073_.m_9598_()));
        }
    }

    @Test
    void theGuideListsWhatTheTableMakesThroughJei() throws Exception {
        // The mod counts as loaded only inside this block; closing it restores the state for later
        // tests.
        try (AutoCloseable jei = SceneToolsSteps.mod("jei", "15.2.0")) {
            Host.World world = Game.world();
            // sticks is a 1 by 2 recipe making four of its output, and the same object is later
            // expected on JEI's page.
            ShapedRecipe sticks = TableRecipeBookTest.shaped(TableRecipeBookTest.STICKS, 1, 2, new ItemStack(Items.f_42398_, 4));
            world.jei.recipeManager.addCategory(new Crafting(), List.of(new ItemStack(Items.CRAFTING_TABLE)));
            world.jei.recipeManager.addRecipes(Crafting.TYPE, List.of(sticks));
            SceneToolsSteps.tableScene(world);
            FieldGuide guide = SceneToolsSteps.screen().guide;
            // Lets the scene settle before the toggle is clicked; the 0.8 s after the click gives
            // the guide time to open.
            SceneToolsSteps.run(world, 0.3);

            SceneToolsSteps.click(guide.togglePoint());
            SceneToolsSteps.run(world, 0.8);
            assertTrue(guide.opened());
            assertEquals(1, guide.itemCount(), "one thing made at the table");
            SceneToolsSteps.click(guide.entryPoint(guide.indexOf(Items.f_42398_)));
            assertEquals(1, guide.recipeCount(), "its recipe at the table");

            SceneToolsSteps.run(world, 0.2);
            SceneToolsSteps.click(guide.buttonPoint("how_to_get"));
            // assertInstanceOf checks that the client's open screen is JEI's page and returns it
            // already cast.
            RecipesGui shown = assertInstanceOf(RecipesGui.class, SceneToolsSteps.mc().f_91080_, "JEI's recipes page");
            // The page holds recipes grouped in a map; its first group must be exactly the sticks
            // recipe.
            assertEquals(List.of(sticks), shown.shown.values().iterator().next());

            // Back in the scene, the recipe's own button, level with the grid's pager, opens its page.
            SceneToolsSteps.mc().m_91152_(null);
            SceneToolsSteps.run(world, 0.2);
            // The guide is read again from SceneToolsSteps.screen() rather than reused from before
            // JEI's page opened.
            guide = SceneToolsSteps.screen().guide;
            SceneToolsSteps.click(guide.togglePoint());
            SceneToolsSteps.run(world, 0.8);
            SceneToolsSteps.click(guide.entryPoint(guide.indexOf(Items.f_42398_)));
            SceneToolsSteps.run(world, 0.2);
            SceneToolsSteps.click(guide.buttonPoint("open_recipe"));
            assertInstanceOf(RecipesGui.class, SceneToolsSteps.mc().f_91080_, "JEI's page for the recipe");
        }
    }

    @Test
    void jeiLookupsOfferOnlyVisibleItemsAndEachOutputOnce() throws Exception {
        try (AutoCloseable jei = SceneToolsSteps.mod("jei", "15.2.0")) {
            Host.World world = Game.world();
            // Three stacks are known to JEI and the third is then hidden, so search must skip it.
            world.jei.itemStacks.addAll(List.of(new ItemStack(Items.f_42647_), new ItemStack(Items.f_42398_), new ItemStack(Items.f_41905_)));
            world.jei.hide(new ItemStack(Items.f_41905_));
            world.jei.recipeManager.addCategory(new Crafting(), List.of(new ItemStack(Items.CRAFTING_TABLE)));
            // Two recipes share one output item, making 4 and 8, so stationOutputs has to list
            // that item once.
            world.jei.recipeManager.addRecipes(Crafting.TYPE, List.of(
                    TableRecipeBookTest.shaped(TableRecipeBookTest.STICKS, 1, 2, new ItemStack(Items.f_42398_, 4)),
                    TableRecipeBookTest.shaped(new ResourceLocation("test", "more_sticks"), 2, 2, new ItemStack(Items.f_42398_, 8)),
                    TableRecipeBookTest.shaped(TableRecipeBookTest.TABLE, 2, 2, new ItemStack(Items.CRAFTING_TABLE))));
            RecipeViewer viewer = RecipeViewers.get();

            // A query of spaces only counts as blank and returns an empty list.
            assertEquals(List.of(), viewer.search("  ", 10), "a blank search finds nothing");
            assertEquals(List.of(Items.f_42647_), viewer.search("oak planks", 10).stream().map(ItemStack::m_41720_).toList());
            assertEquals(List.of(), viewer.search("stone", 10), "hidden items are never offered");
            // Three recipes give two distinct items, so exactly two entries are expected, in the
            // listed order.
            List<ItemStack> made = viewer.stationOutputs(new ItemStack(Items.CRAFTING_TABLE));
            assertEquals(List.of(Items.CRAFTING_TABLE, Items.f_42398_), made.stream().map(ItemStack::m_41720_).toList(),
                    "each output once, by name");
            // The merged entry has count 1, not the recipes' 4 or 8.
            assertEquals(1, made.get(1).m_41613_());
            // This item is only a recipe output, not the station of any category, so it yields
            // nothing.
            assertEquals(List.of(), viewer.stationOutputs(new ItemStack(Items.f_42398_)), "no station, no outputs");
        }
    }
}
