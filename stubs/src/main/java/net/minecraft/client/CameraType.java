// Stand-in for CameraType: only what the mod calls.
package net.minecraft.client;

public enum CameraType {
    ;
}
