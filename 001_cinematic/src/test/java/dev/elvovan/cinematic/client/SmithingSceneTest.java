/*
 * Checks a full smithing scene. The three inputs are set down on the table top from indices 2, 1
 * and 0 in that order, and each must end in its own menu slot. An onlooker then receives a display
 * payload with three non-empty items. Clicking the table's first rest point must leave on the
 * cursor the second input item carrying a trim, and the onlooker's last effect cue must be BEAT.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The smithing scene. */
class SmithingSceneTest {
    @Test
    void templateArmourAndMaterialSetOnTheTableAreSmithed() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50625_.m_49966_(), new ItemStack(Items.f_265914_),
                new ItemStack(Items.f_42481_), new ItemStack(Items.f_42415_));
        // The trim recipe is registered directly, so the menu has a match for exactly these three
        // items.
        world.level.m_7465_().add(new SmithingTrimRecipe(new ResourceLocation("test", "trim"),
                Ingredient.m_43929_(Items.f_265914_), Ingredient.m_43929_(Items.f_42481_), Ingredient.m_43929_(Items.f_42415_)));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        SmithingStation table = Scene.station(SmithingStation.class);
        // Each lands in the slot that takes it, wherever on the table top it is set down.
        for (int i = 2; i >= 0; i--) MenuSceneSteps.put(world, i, table.top);
        List<ItemStack> in = world.player.f_36096_.m_38927_();
        assertEquals(List.of(Items.f_265914_, Items.f_42481_, Items.f_42415_),
                List.of(in.get(0).m_41720_(), in.get(1).m_41720_(), in.get(2).m_41720_()));
        MenuSceneSteps.run(world, 0.2);
        // The onlooker is a second server player. Its latest MenuDisplayPayload must show all
        // three items after 0.2 s of frames.
        assertEquals(3, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().stream().filter(s -> !s.m_41619_()).count());

        MenuSceneSteps.pointAt(world, table.restPoint(1));
        MenuSceneSteps.click(0);
        // Waits up to 6 seconds for the carried stack to become non-empty; reaching the limit
        // fails with the message.
        assertTrue(Game.until(world, 6, () -> !world.player.f_36096_.m_142621_().m_41619_()), "nothing smithed");
        ItemStack made = world.player.f_36096_.m_142621_();
        assertEquals(Items.f_42481_, made.m_41720_());
        // The trim is recognised by a Trim key in the result's tag.
        assertTrue(made.m_41782_() && made.m_41783_().m_128441_("Trim"), "no trim on " + made);
        assertEquals(MenuFxPayload.Cue.BEAT, MenuSceneSteps.last(onlooker, MenuFxPayload.class).cue());
    }
}
