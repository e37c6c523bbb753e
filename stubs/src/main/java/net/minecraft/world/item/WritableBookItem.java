// Stand-in for Minecraft's WritableBookItem: only what the mod calls.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's, this class cannot open the book for writing or place it on a lectern.
 */
public class WritableBookItem extends Item {
    public WritableBookItem(Properties properties) {
        super(properties);
    }
}
