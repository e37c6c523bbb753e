// Stand-in for Forge's FMLJavaModLoadingContext: only what the mod calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    /** The bus of the mod being loaded. */
    public IEventBus getModEventBus() { return modEventBus; }

    public void setModEventBus(IEventBus bus) { modEventBus = bus; } // host: a fresh bus per mod construction
}
