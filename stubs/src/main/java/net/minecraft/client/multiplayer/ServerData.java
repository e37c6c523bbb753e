// Stand-in for Minecraft's ServerData: only what the mod calls.
package net.minecraft.client.multiplayer;

/** A server list entry: its name and address. */
public class ServerData {
    /** name, ip */
    public String f_105362_;
    public String f_105363_;
    private final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
        this.lan = lan;
    }

}
