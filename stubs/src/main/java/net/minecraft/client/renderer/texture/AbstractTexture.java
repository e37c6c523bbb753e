// Stand-in for AbstractTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.server.packs.resources.ResourceManager;

/** A texture with a plain id; nothing is uploaded. */
public abstract class AbstractTexture {
    private static int nextId = 1;
    protected int f_117950_ = -1; // id

    public abstract void m_6704_(ResourceManager manager);

    public int m_117963_() {
        // A plain counter, not a GL texture name as in Minecraft.
        if (f_117950_ == -1) f_117950_ = nextId++;
        return f_117950_;
    }

    public void m_117964_() { f_117950_ = -1; }
}
