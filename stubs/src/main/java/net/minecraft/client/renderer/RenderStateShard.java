// Stand-in for RenderStateShard: only what the mod calls.
package net.minecraft.client.renderer;

/** A named pair of set-up and clear steps (GL state in the game; here plain runnables). */
public abstract class RenderStateShard {
    protected final String f_110133_; // name
    private final Runnable setup, clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.f_110133_ = name;
        this.setup = setup;
        this.clear = clear;
    }

    public void m_110185_() { setup.run(); }
    public void m_110188_() { clear.run(); }

    @Override
    public String toString() { return f_110133_; }
}
