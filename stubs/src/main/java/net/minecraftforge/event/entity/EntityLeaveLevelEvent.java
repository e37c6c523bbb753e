// Stand-in for EntityLeaveLevelEvent: only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent {
}
