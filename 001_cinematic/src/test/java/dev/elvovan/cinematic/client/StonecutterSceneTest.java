/*
 * Checks a stonecutter scene. A stack of four is set on the cutter, and two recipes for that item
 * are registered. Clicking the dial's second shape selects recipe index 1 and puts the slab
 * recipe's two results on the cursor, leaving three in the input slot. An onlooker must see the
 * input in its display payload and receive a MOVE cue carrying the result item.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The stonecutter scene. */
class StonecutterSceneTest {
    @Test
    void theChosenShapeIsCutFromTheStone() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50679_.m_49966_(), new ItemStack(Items.f_41905_, 4));
        // Both recipes take the same input, so the dial offers two shapes. The slab is registered
        // first, but the dial lists it second.
        world.level.m_7465_().add(new StonecutterRecipe(new ResourceLocation("test", "slab"), "",
                Ingredient.m_43929_(Items.f_41905_), new ItemStack(Items.f_41922_, 2)));
        world.level.m_7465_().add(new StonecutterRecipe(new ResourceLocation("test", "bricks"), "",
                Ingredient.m_43929_(Items.f_41905_), new ItemStack(Items.f_42018_)));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        StonecutterStation cutter = Scene.station(StonecutterStation.class);
        MenuSceneSteps.put(world, 0, cutter.top);
        StonecutterMenu menu = (StonecutterMenu) world.player.f_36096_;
        // One put moves all four items into input slot 0.
        assertEquals(4, menu.m_38853_(0).m_7993_().m_41613_());
        MenuSceneSteps.run(world, 0.3);
        assertEquals(Items.f_41905_, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().get(0).m_41720_());

        // The dial lists the shapes by name: the bricks, then the slab.
        MenuSceneSteps.pointAt(world, cutter.shapePoint(1));
        MenuSceneSteps.click(0);
        // Waits up to 3 s for a stack on the cursor, which shows the cut result was taken.
        assertTrue(Game.until(world, 3, () -> !menu.m_142621_().m_41619_()), "nothing cut");
        // Index 1 is the slab recipe, matching the dial's order by name rather than the order of
        // registration.
        assertEquals(1, menu.m_40338_());
        assertEquals(Items.f_41922_, menu.m_142621_().m_41720_());
        assertEquals(2, menu.m_142621_().m_41613_());
        // One cut consumes one input item, taking 4 down to 3, and yields the recipe's count of 2.
        assertEquals(3, menu.m_38853_(0).m_7993_().m_41613_());
        // Only the onlooker's latest effect payload is read, so the MOVE cue and its result must
        // come from this cut.
        MenuFxPayload move = MenuSceneSteps.last(onlooker, MenuFxPayload.class);
        assertEquals(MenuFxPayload.Cue.MOVE, move.cue());
        assertEquals(Items.f_41922_, move.result().m_41720_());
    }
}
