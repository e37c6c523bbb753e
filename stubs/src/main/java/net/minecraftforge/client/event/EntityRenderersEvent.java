// Stand-in for EntityRenderersEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
    public static class AddLayers {
    }
    public static class RegisterRenderers {
    }
}
