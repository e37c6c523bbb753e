/*
 * Draws text inside the cinematic scene. The String and Component overloads convert their text to
 * a visually ordered FormattedCharSequence and forward every other argument unchanged to the third
 * overload, which builds a pose from the matrix and submits the text to the collector from
 * SceneRenderer.collector().
 */
package dev.elvovan.cinematic.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** Submits text through the scene renderer's collector, posed by the given matrix. */
final class SceneText {
    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private SceneText() {}

    static void draw(Font font, String text, float x, float y, int color, boolean shadow, Matrix4f matrix, SceneBuffers buffers, Font.DisplayMode mode, int background, int light) {
        // Component.literal wraps the raw string without translation, so the text is drawn exactly
        // as given.
        draw(font, Component.literal(text).getVisualOrderText(), x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    static void draw(Font font, Component text, float x, float y, int color, boolean shadow, Matrix4f matrix, SceneBuffers buffers, Font.DisplayMode mode, int background, int light) {
        draw(font, text.getVisualOrderText(), x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    static void draw(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f matrix, SceneBuffers buffers, Font.DisplayMode mode, int background, int light) {
        // A new PoseStack is created for each call, so only the given matrix poses this text and
        // no earlier transform carries over.
        PoseStack pose = new PoseStack();
        pose.mulPose(matrix);
        // submitText takes its arguments in a different order from draw: light comes before color
        // and background.
        SceneRenderer.collector().submitText(pose,
                x, y, text, shadow, mode, light, color, background, 0);
    }
}
