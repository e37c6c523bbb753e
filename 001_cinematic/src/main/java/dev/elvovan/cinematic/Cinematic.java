package dev.elvovan.cinematic;

import com.mojang.logging.LogUtils;

import dev.elvovan.cinematic.client.CinematicClient;
import dev.elvovan.cinematic.net.Network;
import dev.elvovan.cinematic.station.StationEvents;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers the network channel and the station events, and hands the mod
 * event bus to the client half when running on the physical client.
 */
@Mod(Cinematic.MODID)
public final class Cinematic {
    public static final String MODID = "cinematic";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once when the mod loads; the channel and the station event handlers are set up here on
     * both sides, before any world exists.
     */
    public Cinematic() {
        // The mod bus is captured here so the client half can register its own listeners on it.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Network.register();
        MinecraftForge.EVENT_BUS.register(StationEvents.class);
        // CinematicClient is only loaded on the physical client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CinematicClient.init(modBus));
    }

    /**
     * Builds an id in this mod's namespace, so callers pass only the path.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
