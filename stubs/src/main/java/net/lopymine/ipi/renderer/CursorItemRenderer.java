// Stand-in for Inventory Interactions' cursor item renderer: only what the mod calls.
package net.lopymine.ipi.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.lopymine.ip.renderer.InventoryCursor;
import net.lopymine.ipi.element.CursorItem;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Keeps the cursor item in step with the cursor and records every render handed to it; the item is drawn through the caller's drawer. */
public final class CursorItemRenderer {
    private static final CursorItemRenderer INSTANCE = new CursorItemRenderer();

    /** One render as the mod asked it: the stack, the mouse point and the item's top-left corner. */
    public record Render(ItemStack stack, int mouseX, int mouseY, int itemX, int itemY) {
    }

    private final CursorItem cursorItem = new CursorItem();
    public final List<Render> renders = new ArrayList<>();

    public static CursorItemRenderer getInstance() {
        return INSTANCE;
    }

    public CursorItem getCursorItem() {
        return cursorItem;
    }

    public void tick(ItemStack carried, InventoryCursor cursor) {
        cursorItem.tick(carried, cursor.getX() - cursor.getPrevX());
    }

    public void render(GuiGraphics graphics, ItemStack stack, int mouseX, int mouseY, int itemX, int itemY,
            BiConsumer<Integer, Integer> drawer) {
        renders.add(new Render(stack.m_41777_(), mouseX, mouseY, itemX, itemY));
        drawer.accept(itemX, itemY);
    }
}
