// Stand-in for Minecraft's InteractionResult: only what the mod calls.
package net.minecraft.world;

/** The outcome of a use: whether it took the action, and whether the hand swings. */
public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    /** consumesAction */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }

    public boolean consumesAction() { return m_19077_(); }

    /** shouldSwing */
    public boolean m_19080_() { return this == SUCCESS; }

    public boolean shouldSwing() { return m_19080_(); }

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }

    public static InteractionResult sidedSuccess(boolean clientSide) { return m_19078_(clientSide); }
}
