// Stand-in for Forge's RegisterKeyMappingsEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: the mod's key mappings. */
public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping> mappings = new ArrayList<>(); // host: what was registered

    public RegisterKeyMappingsEvent() {}

    public void register(KeyMapping key) { mappings.add(key); }
}
