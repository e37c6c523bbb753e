// Stand-in for Minecraft's AbstractWidget: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * A widget: a box at x/y with a width and height, a message, a tooltip, active and visible flags.
 * A left click inside an active, visible widget calls onClick; drags and releases follow.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    /** width, height */
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    /** isHovered (as of the last render) */
    protected boolean f_93622_;
    /** active, visible */
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    /** alpha */
    protected float f_93625_ = 1.0F;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** render: keeps the hover state, then renderWidget (nothing is drawn). */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        // Unlike Minecraft's render, no tooltip update follows renderWidget.
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    /** onClick, onRelease, onDrag */
    public void m_5716_(double mouseX, double mouseY) { }
    public void m_7691_(double mouseX, double mouseY) { }
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) { }

    /** isValidClickButton: the left button. */
    protected boolean m_7972_(int button) { return button == 0; }

    /** clicked: active, visible and inside. */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (m_7972_(button) && m_93680_(mouseX, mouseY)) {
            // No click sound plays here, unlike Minecraft's mouseClicked.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!m_7972_(button)) return false;
        m_7691_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!m_7972_(button)) return false;
        m_7212_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    @Override
    public boolean m_5755_(double mouseX, double mouseY) { return m_93680_(mouseX, mouseY); }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }
    @Override
    public boolean m_93696_() { return focused; }

    /** getX, getY, setX, setY, getWidth, getHeight, setWidth */
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }
    public void m_93674_(int width) { this.f_93618_ = width; }

    /** setAlpha */
    public void m_93650_(float alpha) { this.f_93625_ = alpha; }
    /** getMessage, setMessage */
    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    /** setTooltip, getTooltip */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }
}
