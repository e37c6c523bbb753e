// Stand-in for Minecraft's Screenshot: only what the mod calls.
package net.minecraft.client;

import java.io.File;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public class Screenshot {
    // host: the file names asked for, in order (nothing is captured or written).
    public static final java.util.List<String> taken = new java.util.ArrayList<>();

    /** grab: no picture is taken; the name is kept and the callback told. */
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> callback) {
        taken.add(name);
        callback.accept(Component.m_237113_("screenshot " + name));
    }
}
