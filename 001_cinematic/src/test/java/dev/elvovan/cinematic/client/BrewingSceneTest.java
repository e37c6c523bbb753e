/*
 * Places items from hotbar slots 0 to 3 onto the brewing stand's handles and checks the menu's
 * first five slots. It then checks that the onlooker's display payload lists the same items in the
 * same order.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.elvovan.cinematic.net.MenuDisplayPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The brewing scene. */
class BrewingSceneTest {
    @Test
    void bottlesWartAndPowderGoIntoTheStand() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50255_.m_49966_(), new ItemStack(Items.f_42589_),
                new ItemStack(Items.f_42588_), new ItemStack(Items.f_42593_, 2), new ItemStack(Items.f_42590_, 2));
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        BrewingStation stand = Scene.station(BrewingStation.class);
        // Handles map to menu slots as the expected list shows: handle 0 to slot 0, handle 3 to
        // slot 3 and handle 4 to slot 4.
        MenuSceneSteps.put(world, 0, stand.handle(0));
        MenuSceneSteps.put(world, 1, stand.handle(3));
        MenuSceneSteps.put(world, 2, stand.handle(4));
        // Two glass bottles: the first fills bottle slot 2, the second, aimed at that full slot, takes the free one.
        MenuSceneSteps.put(world, 3, stand.handle(2));
        // This second click aims at handle 2, which is already filled. The expected list shows the
        // item landing in slot 1, the free bottle slot, instead.
        MenuSceneSteps.pointAt(world, stand.handle(2));
        MenuSceneSteps.click(0);
        List<ItemStack> in = world.player.f_36096_.m_38927_().subList(0, 5);
        assertEquals(List.of(Items.f_42589_, Items.f_42590_, Items.f_42590_, Items.f_42588_, Items.f_42593_),
                in.stream().map(ItemStack::m_41720_).toList());
        // Running 0.2 seconds lets the display payload reach the onlooker before the two lists are
        // compared.
        MenuSceneSteps.run(world, 0.2);
        List<Item> shown = MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().stream().map(ItemStack::m_41720_).toList();
        assertEquals(in.stream().map(ItemStack::m_41720_).toList(), shown);
    }
}
