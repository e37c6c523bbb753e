// Stand-in for ParticleSpawnContext: only what the mod calls.
package net.lopymine.ip.element.mod.spawner.context;

public class ParticleSpawnContext {
}
