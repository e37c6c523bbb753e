// Stand-in for Inventory Particles' particle config: only what the mod calls.
package net.lopymine.ip.config.sub;

/** Which sources spawn particles; every source starts on. */
public final class InventoryParticleConfig {
    private boolean cursorSpawnEnabled = true;
    private boolean hoveredSlotSpawnEnabled = true;
    private boolean guiSlotsSpawnEnabled = true;
    private boolean guiActionsSpawnEnabled = true;
    private boolean guiActionTakeSpawnEnabled = true;
    private boolean guiActionPutSpawnEnabled = true;
    private boolean guiActionQuickMoveSpawnEnabled = true;

    public boolean isCursorSpawnEnabled() {
        return cursorSpawnEnabled;
    }

    public void setCursorSpawnEnabled(boolean value) {
        cursorSpawnEnabled = value;
    }

    public boolean isHoveredSlotSpawnEnabled() {
        return hoveredSlotSpawnEnabled;
    }

    public void setHoveredSlotSpawnEnabled(boolean value) {
        hoveredSlotSpawnEnabled = value;
    }

    public boolean isGuiSlotsSpawnEnabled() {
        return guiSlotsSpawnEnabled;
    }

    public void setGuiSlotsSpawnEnabled(boolean value) {
        guiSlotsSpawnEnabled = value;
    }

    public boolean isGuiActionsSpawnEnabled() {
        return guiActionsSpawnEnabled;
    }

    public void setGuiActionsSpawnEnabled(boolean value) {
        guiActionsSpawnEnabled = value;
    }

    public boolean isGuiActionTakeSpawnEnabled() {
        return guiActionTakeSpawnEnabled;
    }

    public void setGuiActionTakeSpawnEnabled(boolean value) {
        guiActionTakeSpawnEnabled = value;
    }

    public boolean isGuiActionPutSpawnEnabled() {
        return guiActionPutSpawnEnabled;
    }

    public void setGuiActionPutSpawnEnabled(boolean value) {
        guiActionPutSpawnEnabled = value;
    }

    public boolean isGuiActionQuickMoveSpawnEnabled() {
        return guiActionQuickMoveSpawnEnabled;
    }

    public void setGuiActionQuickMoveSpawnEnabled(boolean value) {
        guiActionQuickMoveSpawnEnabled = value;
    }
}
