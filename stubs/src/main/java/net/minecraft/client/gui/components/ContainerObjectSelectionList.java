// Stand-in for Minecraft's ContainerObjectSelectionList: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A scrolling list of rows between y0 and y1, each itemHeight tall, whose rows hold widgets.
 * A row's widgets take their place when the row is rendered (which draws nothing); the list also
 * lays its rows out when one is added, when it scrolls and before a click, as the frame before
 * would have. Clicks go to the row under the mouse, which passes them to its widgets.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        implements ContainerEventHandler, Renderable, NarratableEntry {
    protected final Minecraft f_93386_;
    /** itemHeight, width, height, y0, y1, x0, x1 */
    protected final int f_93387_;
    protected int f_93388_;
    protected int f_93389_;
    protected int f_93390_;
    protected int f_93391_;
    protected int f_93392_;
    protected int f_93393_;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private boolean renderBackground = true;
    /**
     * Set by m_93488_ and m_93496_ but never read here: render draws no background and no top or
     * bottom bands, unlike Minecraft's list, which paints them while these are true.
     */
    private boolean renderTopAndBottom = true;
    private boolean dragging;
    private boolean focusedSelf;
    private GuiEventListener focused;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.f_93389_ = height;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93387_ = itemHeight;
        this.f_93392_ = 0;
        this.f_93393_ = width;
    }

    /** setRenderBackground, setRenderTopAndBottom */
    public void m_93488_(boolean render) { this.renderBackground = render; }
    public void m_93496_(boolean render) { this.renderTopAndBottom = render; }

    /** addEntry: returns its index. */
    protected int m_7085_(E entry) {
        entry.list = this;
        children.add(entry);
        layOut(children.size() - 1, 0, 0);
        return children.size() - 1;
    }

    @Override
    public List<E> m_6702_() { return children; }

    /** getRowWidth */
    public int m_5759_() { return 220; }
    /** getScrollbarPosition */
    protected int m_5756_() { return f_93388_ / 2 + 124; }
    /** getRowLeft */
    public int m_93511_() { return f_93392_ + f_93388_ / 2 - m_5759_() / 2 + 2; }
    /** getRowTop */
    protected int m_7610_(int index) { return f_93390_ + 4 - (int) scrollAmount + index * f_93387_; }
    /** getMaxScroll */
    public int m_93518_() { return Math.max(0, children.size() * f_93387_ + 4 - (f_93391_ - f_93390_ - 4)); }
    public void m_93410_(double amount) {
        scrollAmount = Math.max(0, Math.min(m_93518_(), amount));
        for (int i = 0; i < children.size(); i++) layOut(i, 0, 0);
    }

    /** getEntryAtPosition: the row under the mouse, inside the list. */
    protected E m_93412_(double mouseX, double mouseY) {
        int half = m_5759_() / 2;
        int center = f_93392_ + f_93388_ / 2;
        // This stub also gives null when the mouse is above y0 or below y1. Minecraft bounds only
        // x here, against the row and the scrollbar, and leaves the vertical check to isMouseOver.
        if (mouseX < center - half || mouseX > center + half || mouseY < f_93390_ || mouseY > f_93391_) return null;
        int index = Math.floorDiv((int) Math.floor(mouseY - f_93390_) + (int) scrollAmount - 4, f_93387_);
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    private void layOut(int index, int mouseX, int mouseY) {
        E entry = children.get(index);
        int top = m_7610_(index);
        entry.m_6311_(new GuiGraphics(f_93386_, f_93386_.m_91269_().m_110104_()), index, top, m_93511_(), m_5759_(),
                f_93387_ - 4, mouseX, mouseY, m_93412_(mouseX, mouseY) == entry, 0.0F);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < children.size(); i++) {
            int top = m_7610_(i);
            if (top + f_93387_ - 4 < f_93390_ || top > f_93391_) continue;
            E entry = children.get(i);
            entry.m_6311_(graphics, i, top, m_93511_(), m_5759_(), f_93387_ - 4, mouseX, mouseY,
                    m_93412_(mouseX, mouseY) == entry, partialTick);
        }
    }

    @Override
    public boolean m_5755_(double mouseX, double mouseY) {
        return mouseY >= f_93390_ && mouseY <= f_93391_ && mouseX >= f_93392_ && mouseX <= f_93393_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5755_(mouseX, mouseY)) return false;
        for (int i = 0; i < children.size(); i++) layOut(i, (int) mouseX, (int) mouseY);
        E entry = m_93412_(mouseX, mouseY);
        if (entry != null && entry.m_6375_(mouseX, mouseY, button)) {
            m_7522_(entry);
            m_7897_(true);
            return true;
        }
        // A click inside the list but on no row is never taken here, and there is no scrollbar to
        // drag. Minecraft's list, by contrast, takes a left click on empty space or on the
        // scrollbar and returns true.
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * f_93387_ / 2.0);
        return true;
    }

    @Override public boolean m_7282_() { return dragging; }
    @Override public void m_7897_(boolean dragging) { this.dragging = dragging; }
    @Override public GuiEventListener m_7222_() { return focused; }
    @Override public void m_7522_(GuiEventListener child) {
        if (focused != null && focused != child) focused.m_93692_(false);
        if (child != null) child.m_93692_(true);
        focused = child;
    }
    @Override public void m_93692_(boolean focused) { this.focusedSelf = focused; }
    @Override public boolean m_93696_() { return focusedSelf; }

    /** A row: its widgets are its children. */
    public abstract static class Entry<E extends Entry<E>> extends AbstractContainerEventHandler {
        ContainerObjectSelectionList<E> list;
        private boolean focusedSelf;

        /** render: the row at its place (the widgets are placed there). */
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovering, float partialTick);

        /** narratables */
        public abstract List<? extends NarratableEntry> m_142437_();

        @Override
        public boolean m_5755_(double mouseX, double mouseY) {
            return list != null && list.m_93412_(mouseX, mouseY) == this;
        }

        @Override public void m_93692_(boolean focused) { this.focusedSelf = focused; }
        @Override public boolean m_93696_() { return focusedSelf; }
    }
}
