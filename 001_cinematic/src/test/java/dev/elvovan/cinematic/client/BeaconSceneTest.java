/*
 * Lights a beacon through its scene. A one-level pyramid is built under it, and one item of a
 * three-stack is paid at the payment spot. An effect from the first tier is then chosen, and
 * clicking the payment spot again confirms. The onlooker must see the payment in the display
 * payload and a BEAT cue once the beacon is lit.
 */
package dev.elvovan.cinematic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elvovan.cinematic.Game;
import dev.elvovan.cinematic.net.MenuDisplayPayload;
import dev.elvovan.cinematic.net.MenuFxPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The beacon scene. */
class BeaconSceneTest {
    @Test
    void aPaymentAndAChosenEffectLightTheBeacon() {
        Host.World world = MenuSceneSteps.world(Blocks.f_50273_.m_49966_(), new ItemStack(Items.f_42416_, 3));
        // A one-level pyramid under the beacon.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) Game.place(world, MenuSceneSteps.AT.m_7918_(x, -1, z), Blocks.f_50075_.m_49966_());
        }
        ServerPlayer onlooker = world.onlooker("Onlooker");
        MenuSceneSteps.begin(world);
        BeaconStation beacon = Scene.station(BeaconStation.class);
        BeaconMenu menu = (BeaconMenu) world.player.f_36096_;
        // With the nine blocks one level below, the menu value read here must be 1.
        assertEquals(1, menu.m_39056_());
        MenuSceneSteps.put(world, 0, beacon.paymentPos());
        // Putting a stack of three on the payment spot moves only one item. The other two stay on
        // the menu and are then clicked back into hotbar slot 0.
        assertEquals(1, menu.m_38853_(0).m_7993_().m_41613_());
        assertEquals(2, menu.m_142621_().m_41613_());
        MenuSceneSteps.clickHotbar(world, 0, 0); // the rest goes back
        MenuSceneSteps.run(world, 0.2);
        assertEquals(Items.f_42416_, MenuSceneSteps.last(onlooker, MenuDisplayPayload.class).items().get(0).m_41720_());

        // Index 1 is the second power of the first tier; choosing it and then clicking the payment
        // spot is the order that lights the beacon.
        MenuSceneSteps.pointAt(world, beacon.powerPos(1)); // haste, the second of the first tier
        MenuSceneSteps.click(0);
        MenuSceneSteps.pointAt(world, beacon.paymentPos());
        MenuSceneSteps.click(0);
        // Lighting is polled for up to four seconds, and the chosen effect must be the one
        // returned.
        assertTrue(Game.until(world, 4, () -> menu.m_39057_() != null), "the beacon was not lit");
        assertEquals(MobEffects.DIG_SPEED, menu.m_39057_());
        // Lighting consumes the payment, so slot 0 must be empty afterwards.
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertEquals(MenuFxPayload.Cue.BEAT, MenuSceneSteps.last(onlooker, MenuFxPayload.class).cue());
    }
}
