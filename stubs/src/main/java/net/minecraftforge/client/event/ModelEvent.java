// Stand-in for ModelEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ModelEvent {
    public static class ModifyBakingResult {
    }
    public static class RegisterAdditional {
    }
}
