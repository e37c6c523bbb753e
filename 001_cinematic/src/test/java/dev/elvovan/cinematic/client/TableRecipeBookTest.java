/*
 * Drives the table's recipe book through a scripted scene. Both tests register two shaped recipes,
 * put two of Items.f_42647_ in the player's first inventory slot, open the table scene, wait,
 * click the book's toggle and wait again before reading where recipes are drawn. The first test
 * filters by typed text, picks a recipe and lays its ingredients, then polls the server's
 * TableStore until they arrive. The second switches on the craftable-only filter. A null from
 * recipePoint means the recipe is not listed, which is how absence is asserted.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.table.TableStore;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

import standin.Host;

class TableRecipeBookTest {
    static final ResourceLocation STICKS = new ResourceLocation("minecraft", "stick");
    static final ResourceLocation TABLE = new ResourceLocation("minecraft", "crafting_table");

    /**
     * Every cell of the w by h grid gets the same ingredient. STICKS (1 by 2) needs two of
     * Items.f_42647_ and TABLE (2 by 2) needs four, so the two placed in slot 0 cover only the
     * first.
     */
    static ShapedRecipe shaped(ResourceLocation id, int w, int h, ItemStack result) {
        NonNullList<Ingredient> cells = NonNullList.m_122780_(w * h, Ingredient.m_43929_(Items.f_42647_));
        return new ShapedRecipe(id, "", CraftingBookCategory.MISC, w, h, cells, result);
    }

    @Test
    void theBookFindsARecipeAndLaysItOutOnTheTable() {
        Host.World world = Game.world();
        world.server.m_129894_().add(shaped(STICKS, 1, 2, new ItemStack(Items.f_42398_, 4)));
        world.server.m_129894_().add(shaped(TABLE, 2, 2, new ItemStack(Items.CRAFTING_TABLE)));
        world.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42647_, 2));
        TableStation table = SceneToolsSteps.tableScene(world);
        TableRecipeBook book = table.recipeBook;

        // The waits before and after the toggle click give the scene and the opened book time to
        // settle before any point is computed from them.
        SceneToolsSteps.run(world, 0.3);
        SceneToolsSteps.click(book.togglePoint());
        SceneToolsSteps.run(world, 0.6);
        SceneToolsSteps.click(book.controlPoint(20, 34));
        SceneToolsSteps.type("stick");
        assertNull(book.recipePoint(TABLE), "the search leaves the crafting table out");
        double[] sticks = book.recipePoint(STICKS);
        assertNotNull(sticks, "the search lists the sticks");

        SceneToolsSteps.click(sticks);
        SceneToolsSteps.click(book.layPoint());
        // Game.until repeats the check up to the given bound, since the laid items reach the
        // TableStore only once the server has handled them; planks counts a table not yet stored
        // as zero.
        assertTrue(Game.until(world, 5, () -> planks(TableStore.get(world.level).get(SceneToolsSteps.TABLE)) == 2),
                "the laid planks stand on the table");
        // Both items have left inventory slot 0 for the table.
        assertEquals(0, world.player.m_150109_().m_8020_(0).m_41613_());
    }

    static int planks(TableStore.Table table) {
        if (table == null) return 0;
        return table.items.stream().filter(s -> s.m_150930_(Items.f_42647_)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void craftableOnlyListsWhatTheInventoryCanMake() {
        Host.World world = Game.world();
        world.server.m_129894_().add(shaped(STICKS, 1, 2, new ItemStack(Items.f_42398_, 4)));
        world.server.m_129894_().add(shaped(TABLE, 2, 2, new ItemStack(Items.CRAFTING_TABLE)));
        world.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42647_, 2));
        TableRecipeBook book = SceneToolsSteps.tableScene(world).recipeBook;
        SceneToolsSteps.run(world, 0.3);
        SceneToolsSteps.click(book.togglePoint());
        SceneToolsSteps.run(world, 0.6);
        assertNotNull(book.recipePoint(TABLE), "an empty query lists every recipe");

        SceneToolsSteps.click(book.controlPoint(20, 52));
        assertNull(book.recipePoint(TABLE), "four planks are not at hand");
        assertNotNull(book.recipePoint(STICKS), "two are");
    }
}
