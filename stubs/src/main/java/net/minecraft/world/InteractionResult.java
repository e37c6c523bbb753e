// Stand-in for Minecraft's InteractionResult: only what the mod calls.
package net.minecraft.world;

/** The outcome of a use: whether it took the action, and whether the hand swings. */
public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
