// Stand-in for RenderLevelStageEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent {
    public static class Stage {
    }
}
