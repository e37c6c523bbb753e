// Stand-in for the game's launcher: starts a mod in the stand-in host as a player starting the game would, and prints what the mod registered.
package standin;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * {@code Launcher <mod class> [game folder]}: starts the mod ({@link Host#start}), opens the title
 * screen, joins a single-player world for a few ticks, leaves it, and prints what the mod registered.
 * System properties (such as {@code -Dcinematic.showcase=true}) reach the mod unchanged.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Class<?> modClass = Class.forName(args[0]);
        Host.start(Path.of(args.length > 1 ? args[1] : "run"), modClass);
        System.out.println("Started mod " + Host.container.getModId() + " (" + modClass.getName() + ")");
        for (SimpleChannel channel : NetworkRegistry.simpleChannels) {
            System.out.println("Channel " + channel.name() + ", " + channel.messages().size() + " messages:");
            channel.messages().forEach(m -> System.out.println("  " + m));
        }
        Host.minecraft.m_91152_(new TitleScreen());
        Host.World world = Host.join(true);
        world.tick(20);
        world.leave();
        System.out.println("Game bus listeners:");
        ((EventBus) MinecraftForge.EVENT_BUS).listeners().forEach(l -> System.out.println("  " + l));
        System.out.println("Mod bus listeners:");
        Host.modBus.listeners().forEach(l -> System.out.println("  " + l));
        for (KeyMapping key : Host.keys.mappings) {
            System.out.println("Key mapping " + key.m_90860_() + " (" + key.m_90858_() + ") on " + key.m_90865_());
        }
        for (ModConfig config : Host.container.configs.values()) {
            System.out.println("Config " + config.getType() + " at " + config.getFullPath());
        }
        System.out.println("Config screen factory: " + Host.container.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .map(f -> f.screenFunction().apply(Host.minecraft, null).getClass().getName()).orElse("none"));
        Host.renderers.blockEntityRenderers.keySet().forEach(type -> System.out.println("Block-entity renderer for " + type));
        Host.models.models.forEach(id -> System.out.println("Additional model " + id + (Host.minecraft.m_91304_().models.containsKey(id) ? " (baked)" : " (missing)")));
        System.out.println("Ticked 20 times in a single-player world; the screen is now " + Host.minecraft.f_91080_.getClass().getSimpleName());
    }
}
