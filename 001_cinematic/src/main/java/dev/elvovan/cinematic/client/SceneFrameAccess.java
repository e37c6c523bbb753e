package dev.elvovan.cinematic.client;

import net.minecraft.client.renderer.SubmitNodeStorage;

/**
 * Per-frame storage for scene geometry, attached to the level render state.
 *
 * <p>{@code SceneRenderer.extract()} stores the collected scene here;
 * {@code SceneRenderer.append} then moves it into the world's storage, so
 * scene and world share one command pool and one translucency sort.
 */

public interface SceneFrameAccess {
    /**
     * Null when no scene was extracted for the frame, or once append has consumed it.
     */
    SubmitNodeStorage cinematic$getScene();

    /**
     * Passing null detaches the scene after it is merged.
     */
    void cinematic$setScene(SubmitNodeStorage scene);
}
