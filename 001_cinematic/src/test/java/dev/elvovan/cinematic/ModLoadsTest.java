/*
 * Checks what starting the mod once leaves registered on the client. That covers the network
 * channel and its message table, listeners on the game event bus, two key mappings, the client
 * config file, the settings screen factory, the block-entity renderers and a baked model. The test
 * only reads the registries that Host filled while constructing the mod, so it needs no world.
 */
package dev.elvovan.cinematic;

import static org.junit.jupiter.api.Assertions.*;

import dev.elvovan.cinematic.client.HammerModel;
import dev.elvovan.cinematic.client.SettingsScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

import standin.Host;

class ModLoadsTest {
    @Test
    void constructingTheModRegistersItsPieces() {
        // Touching Game runs its static initialiser, which starts the mod. Every check below reads
        // what that start left behind, so this call has to come first.
        Game.mc();
        SimpleChannel channel = NetworkRegistry.simpleChannels.stream()
                .filter(c -> c.name().toString().equals("cinematic:main")).findFirst().orElseThrow();
        // The channel holds twelve message types, and index 0 must be the station action payload
        // going client to server. Adding or reordering messages changes both numbers.
        assertEquals(12, channel.messages().size());
        assertEquals("0 PLAY_TO_SERVER StationActionPayload", channel.messages().get(0));

        List<String> gameBus = ((EventBus) MinecraftForge.EVENT_BUS).listeners();
        assertTrue(gameBus.contains("NORMAL net.minecraftforge.event.entity.player.PlayerInteractEvent$RightClickBlock"));
        assertTrue(gameBus.contains("LOWEST net.minecraftforge.client.event.RenderPlayerEvent$Pre"));

        // The comparison is against a List, so the sit mapping must come before the look mapping,
        // with key codes 72 and 342 in that order.
        assertEquals(List.of("key.cinematic.sit 72", "key.cinematic.look 342"), Host.keys.mappings.stream()
                .map((KeyMapping k) -> k.m_90860_() + " " + k.m_90861_().m_84873_()).toList());
        ModConfig config = Host.container.configs.get(ModConfig.Type.CLIENT);
        assertTrue(config.getFullPath().endsWith("config/cinematic-client.toml") && Files.isRegularFile(config.getFullPath()));
        assertInstanceOf(SettingsScreen.class, Host.container.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(Game.mc(), null));
        // Exactly two block-entity types get a renderer. Because the keys are compared as a list,
        // the order the map yields them in is fixed too.
        assertEquals(List.of(BlockEntityType.f_58927_, BlockEntityType.f_244310_),
                List.copyOf(Host.renderers.blockEntityRenderers.keySet()));
        assertTrue(Game.mc().m_91304_().models.containsKey(HammerModel.LOCATION));
    }
}
