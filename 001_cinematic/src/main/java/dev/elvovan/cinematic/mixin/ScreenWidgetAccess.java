/*
 * Invoker that lets outside code call Screen's protected addRenderableWidget, so widgets can be
 * added to a screen the mod does not subclass.
 */
package dev.elvovan.cinematic.mixin;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenWidgetAccess {
    /**
     * Returns the widget it was given, typed by all three interfaces the method requires.
     */
    @Invoker("addRenderableWidget")
    <T extends GuiEventListener & Renderable & NarratableEntry> T cinematic$addRenderableWidget(T widget);
}
