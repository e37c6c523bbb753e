// Stand-in for PlayerInteractEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
    public static class RightClickBlock {
    }
}
