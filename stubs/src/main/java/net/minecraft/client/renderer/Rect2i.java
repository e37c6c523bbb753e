// Stand-in for Minecraft's Rect2i: only what the mod calls.
package net.minecraft.client.renderer;

// Not named by the mod: the return type of JEI's IRecipeLayoutDrawable.getRect() (added by MODS).
public class Rect2i {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }



    public int m_110090_() {
        return width;
    }

    public int m_110091_() {
        return height;
    }
}
