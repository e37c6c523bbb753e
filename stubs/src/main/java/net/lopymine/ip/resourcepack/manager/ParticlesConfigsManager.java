// Stand-in for ParticlesConfigsManager: only what the mod calls.
package net.lopymine.ip.resourcepack.manager;

public class ParticlesConfigsManager {
}
