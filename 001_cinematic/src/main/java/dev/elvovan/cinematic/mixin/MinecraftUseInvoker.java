/*
 * Mixin applies this interface to the client class, so casting that instance to it allows invoking
 * the hidden method.
 */
package dev.elvovan.cinematic.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes Minecraft's private startUseItem. */
@Mixin(class_310.class)
public interface MinecraftUseInvoker {
	/**
	 * Binds by this exact target name; an unmatched name fails when the mixin applies.
	 */
	@Invoker("method_1583")
	void cinematic$startUseItem();
}
