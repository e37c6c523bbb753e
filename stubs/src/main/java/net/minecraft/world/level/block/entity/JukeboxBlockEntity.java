// Stand-in for JukeboxBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class JukeboxBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity implements net.minecraft.world.Container {
}
