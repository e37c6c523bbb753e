// Stand-in for NetworkDirection: only what the mod calls.
package net.minecraftforge.network;

public enum NetworkDirection {
    ;
}
