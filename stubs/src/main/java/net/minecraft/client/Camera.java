// Stand-in for Camera: only what the mod calls.
package net.minecraft.client;

public class Camera {
}
