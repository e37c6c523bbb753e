// Stand-in for Minecraft's Input: only what the mod calls.
package net.minecraft.client.player;

/** The local player's movement input for one tick. */
public class Input {
    /** leftImpulse, forwardImpulse. */
    public float f_108566_, f_108567_;
    /** up, down, left, right, jumping, shiftKeyDown. */
    public boolean f_108568_, f_108569_, f_108570_, f_108571_, f_108572_, f_108573_;

    // host: turns the held movement keys (the booleans) into impulses; sneaking walks at 0.3.
    public void tick(boolean sneaking) {
        f_108567_ = f_108568_ == f_108569_ ? 0f : f_108568_ ? 1f : -1f;
        f_108566_ = f_108570_ == f_108571_ ? 0f : f_108570_ ? 1f : -1f;
        if (sneaking) {
            // Fixed at 0.3 here; the game passes the sneak factor in.
            f_108567_ *= 0.3f;
            f_108566_ *= 0.3f;
        }
    }
}
