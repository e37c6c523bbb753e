// Stand-in for Forge's Event: only what the mod calls.
package net.minecraftforge.eventbus.api;

/** Base of every event: keeps its cancel state and result. Cancelable events override isCancelable. */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCancelable() { return false; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Cannot cancel " + getClass().getName() + ": it is not cancelable");
        canceled = cancel;
    }


}
