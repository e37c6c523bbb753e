/*
 * A horizontal row of item cells for a recipe with several outputs, centred near the bottom of the
 * screen, with the chosen cell outlined. set and clear supply the outputs and the index in use,
 * and the row appears only with two or more outputs. render works out the layout each frame and
 * stores it in the position fields and shown, which over, at, click and tooltip then hit-test
 * against. Until a frame has drawn the row, those report nothing. click changes only the local
 * selection and plays a sound, and the static send is a separate call that tells the server the
 * chosen index.
 */
package dev.elvovan.cinematic.client;

import dev.elvovan.cinematic.net.PacketDistributor;
import dev.elvovan.cinematic.net.StationActionPayload;
import dev.elvovan.cinematic.station.StationKind;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/** Strip of a multi-output recipe's result choices; sends the CHOOSE packet. */
final class RecipeChoiceStrip {
    /**
     * Cell side in GUI pixels; each 16 px item sits 2 px inside it.
     */
    private static final int CELL = 20;
    private static final int PAD = 4;
    /**
     * Height of the title row above the cells.
     */
    private static final int TITLE = 11;

    private final List<ItemStack> outputs = new ArrayList<>();
    /**
     * -1 means none; set stores inUse unchecked, so readers guard the range.
     */
    private int selected = -1;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Written by render; every hit test returns nothing while it is false.
     */
    private boolean shown;

    void set(List<ItemStack> results, int inUse) {
        outputs.clear();
        outputs.addAll(results);
        selected = inUse;
    }

    void clear() {
        outputs.clear();
        selected = -1;
    }

    boolean active() {
        // A single output offers no choice, so the row stays hidden.
        return outputs.size() >= 2;
    }

    int selected() {
        return selected;
    }

    ItemStack selectedResult() {
        // An out-of-range index, including -1, yields EMPTY; otherwise a copy, so callers cannot
        // alter the stored stack.
        return selected >= 0 && selected < outputs.size() ? outputs.get(selected).copy() : ItemStack.EMPTY;
    }

    void render(GuiGraphicsExtractor g, Font font, float alpha) {
        // Fading below 0.05 alpha hides the row and turns off its hit tests for that frame.
        shown = active() && alpha > 0.05F;
        if (!shown)
            return;
        var mc = Minecraft.getInstance();
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        var title = Component.translatable("cinematic.choices.title");
        // Wide enough for both the cells and the title; with 3 outputs and a 50 px title,
        // max(3*20+8, 50+8) = 68.
        width = Math.max(outputs.size() * CELL + PAD * 2, font.width(title) + PAD * 2);
        height = PAD * 2 + TITLE + CELL;
        x = (screenW - width) / 2;
        // The bottom edge sits at 85% of screen height, but at least 34 px above the bottom. With
        // screenH 240 and height 39: min(204-39, 240-34-39) = 165.
        y = Math.min((int) (screenH * 0.85) - height, screenH - 34 - height);

        int alphaBits = Math.round(alpha * 255);
        // Alpha scaled into the top byte and OR-ed with the RGB; at alpha 1, 0.62*255 rounds to
        // 158.
        g.fill(x, y, x + width, y + height, Math.round(alpha * 0.62F * 255) << 24 | 0x000C0C10);
        g.fill(x, y + height - 1, x + width, y + height,
                Math.round(alpha * 0.22F * 255) << 24 | 0x00FFFFFF);
        g.text(font, title, x + (width - font.width(title)) / 2, y + PAD - 1,
                alphaBits << 24 | 0x00D8D8D8, false);

        double[] mouse = Picking.mouseGui();
        // The hover test uses the x, y and width just computed above in this frame.
        int hover = at(mouse[0], mouse[1]);
        // Cells are centred inside the row, so a wider title leaves equal margins on both sides.
        int left = x + (width - outputs.size() * CELL) / 2;
        for (int i = 0; i < outputs.size(); i++) {
            int cx = left + i * CELL;
            int cy = y + PAD + TITLE;
            if (i == hover) {
                g.fill(cx, cy, cx + CELL, cy + CELL,
                        Math.round(alpha * 0.18F * 255) << 24 | 0x00FFFFFF);
            }
            if (i == selected) {
                // Outline drawn as four 1 px edges of the cell.
                int rim = alphaBits << 24 | 0x008CC4EE;
                g.fill(cx, cy, cx + CELL, cy + 1, rim);
                g.fill(cx, cy + CELL - 1, cx + CELL, cy + CELL, rim);
                g.fill(cx, cy, cx + 1, cy + CELL, rim);
                g.fill(cx + CELL - 1, cy, cx + CELL, cy + CELL, rim);
            }
            g.item(outputs.get(i), cx + 2, cy + 2);
            g.itemDecorations(font, outputs.get(i), cx + 2, cy + 2);
        }
    }

    boolean over(double mx, double my) {
        return shown && mx >= x && mx < x + width && my >= y && my < y + height;
    }

    int at(double mx, double my) {
        if (!shown)
            return -1;
        int left = x + (width - outputs.size() * CELL) / 2;
        int top = y + PAD + TITLE;
        // The mx < left test is needed because the int cast truncates toward zero: mx = left - 5
        // gives (int) -0.25 = 0, which would wrongly hit cell 0.
        if (my < top || my >= top + CELL || mx < left)
            return -1;
        int i = (int) ((mx - left) / CELL);
        // Points to the right of the last cell fall out here.
        return i < outputs.size() ? i : -1;
    }

    /** Selects the clicked slot; returns the new index, -1 when nothing changes, or -2 outside the strip. */
    int click(double mx, double my) {
        // -2 lets the caller tell a click outside the row from a no-op inside it.
        if (!over(mx, my))
            return -2;
        int i = at(mx, my);
        if (i < 0 || i == selected)
            return -1;
        selected = i;
        // The sound plays only on a real change; no packet goes out here, so callers use send for
        // that.
        Scene.sound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25F, 1.4F);
        return i;
    }

    static void send(BlockPos pos, StationKind kind, int index) {
        // Only the index varies; the remaining fields are fixed at 0, false and 0 for CHOOSE.
        PacketDistributor.sendToServer(new StationActionPayload(pos, kind,
                StationActionPayload.Action.CHOOSE, index, 0, false, 0));
    }

    @Nullable
    List<Component> tooltip(double mx, double my) {
        int i = at(mx, my);
        // null when the pointer is off the cells or the row is hidden.
        if (i < 0)
            return null;
        List<Component> lines = new ArrayList<>(
                Screen.getTooltipFromItem(Minecraft.getInstance(), outputs.get(i)));
        lines.add(Component.translatable(i == selected ? "cinematic.choices.in_use" : "cinematic.choices.pick")
                .withStyle(i == selected ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        return lines;
    }
}
