// Stand-in for Minecraft's RecordItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class RecordItem extends Item {
    private final int analogOutput;
    private final int lengthInTicks;

    /**
     * Unlike Minecraft's, this constructor takes no sound event.
     */
    public RecordItem(int analogOutput, int lengthInSeconds, Properties properties) {
        super(properties);
        this.analogOutput = analogOutput;
        this.lengthInTicks = lengthInSeconds * 20;
    }

    /** getDisplayName: the song's name ("item.minecraft.music_disc_13.desc"). */
    public Component m_43050_() {
        return Component.m_237115_(m_5524_() + ".desc");
    }


}
