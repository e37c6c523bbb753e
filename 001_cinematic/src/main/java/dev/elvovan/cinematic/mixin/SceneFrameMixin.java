package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.client.SceneFrameAccess;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Stores the scene pass on the level render state. */
@Mixin(LevelRenderState.class)
abstract class SceneFrameMixin implements SceneFrameAccess {

    /**
     * Stays null until cinematic$setScene is called, so the getter returns null for a state
     * nothing has stored a scene on.
     */
    @Unique
    private SubmitNodeStorage cinematic$scene;

    @Override
    public SubmitNodeStorage cinematic$getScene() {
        return this.cinematic$scene;
    }

    @Override
    public void cinematic$setScene(SubmitNodeStorage scene) {
        this.cinematic$scene = scene;
    }
}
