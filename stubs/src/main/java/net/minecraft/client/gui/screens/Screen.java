// Stand-in for Minecraft's Screen: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * A screen: a title, its size, and its widgets (children take input, renderables are rendered,
 * narratables narrated). Input goes to the children as ContainerEventHandler says; Escape closes
 * the screen when shouldCloseOnEsc. Nothing is drawn.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    /** title, minecraft, font, width, height */
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    /** children, renderables, narratables */
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    private final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<NarratableEntry> f_169368_ = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }


    /** init(Minecraft, width, height): clears the widgets, calls init() and posts ScreenEvent.Init.Post. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
        // Only the Post event is sent; Forge also posts ScreenEvent.Init.Pre first, and cancelling
        // that skips init.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, f_96540_, this::addFromEvent, this::m_169411_));
    }

    private void addFromEvent(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) f_169369_.add(renderable);
        if (widget instanceof NarratableEntry narratable) f_169368_.add(narratable);
        f_96540_.add(widget);
    }

    /** init */
    protected void m_7856_() { }

    /** resize: laid out again at the new size. */
    public void m_6574_(Minecraft minecraft, int width, int height) { m_6575_(minecraft, width, height); }

    /** rebuildWidgets */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        f_169369_.add(widget);
        return m_7787_(widget);
    }


    /** addWidget */
    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        f_96540_.add(widget);
        f_169368_.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) f_169369_.remove(renderable);
        if (widget instanceof NarratableEntry narratable) f_169368_.remove(narratable);
        f_96540_.remove(widget);
        if (m_7222_() == widget) m_7522_(null);
    }

    /** clearWidgets */
    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
        f_169368_.clear();
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() { return f_96540_; }

    /** tick, removed */
    public void m_86600_() { }
    public void m_7861_() { }

    /** render: the renderables, in order (nothing is drawn). */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: nothing is drawn. */
    public void m_280273_(GuiGraphics graphics) { }

    /** isPauseScreen, shouldCloseOnEsc */
    public boolean m_7043_() { return true; }
    public boolean m_6913_() { return true; }

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Unlike Minecraft, keys nobody takes do no Tab or arrow focus navigation.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** hasShiftDown, hasControlDown: from the held keys. */
    public static boolean m_96638_() {
        return InputConstants.m_84830_(0L, 340) || InputConstants.m_84830_(0L, 344);
    }
    public static boolean m_96637_() {
        // Ctrl keys only, where Minecraft checks the Command keys on macOS.
        return InputConstants.m_84830_(0L, 341) || InputConstants.m_84830_(0L, 345);
    }

    /** getTooltipFromItem: the stack's name line. */
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        // Only the name line, where Minecraft gives the stack's whole tooltip.
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        return lines;
    }

    @Override public void m_93692_(boolean focused) { }
    @Override public boolean m_93696_() { return true; }
}
