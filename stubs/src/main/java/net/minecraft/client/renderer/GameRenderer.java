// Stand-in for GameRenderer: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.MapRenderer;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer f_109055_ = new ItemInHandRenderer();
    private final LightTexture lightTexture = new LightTexture();
    private final MapRenderer mapRenderer = new MapRenderer();

    public Camera m_109153_() { return mainCamera; }
    public MapRenderer m_109151_() { return mapRenderer; }

    // Shader getters the mod hands to RenderSystem.setShader; no shaders are loaded.
    public static ShaderInstance m_172679_() { return null; }
    public static ShaderInstance m_172811_() { return null; }
}
