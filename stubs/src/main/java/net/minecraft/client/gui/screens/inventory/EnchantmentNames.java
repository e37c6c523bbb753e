// Stand-in for Minecraft's EnchantmentNames: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.Random;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/** The rune lines of the enchanting table: random words from a seeded generator, cut to a width. */
public class EnchantmentNames {
    private static final EnchantmentNames INSTANCE = new EnchantmentNames();
    private static final String[] WORDS = ("ala bek cor dun eth fal gor hix ilm jor kas lun mor nex oth "
            + "pra qel ris sol tar ulm vex wyr xan yel zor").split(" ");
    private final Random random = new Random();

    /** getInstance */
    public static EnchantmentNames m_98734_() { return INSTANCE; }

    /** initSeed */
    public void m_98735_(long seed) { random.setSeed(seed); }

    /** getRandomName: three to five words, cut to maxWidth by the font. */
    public FormattedText m_98737_(Font font, int maxWidth) {
        StringBuilder text = new StringBuilder();
        int words = random.nextInt(3) + 3;
        for (int i = 0; i < words; i++) {
            if (i > 0) text.append(' ');
            text.append(WORDS[random.nextInt(WORDS.length)]);
        }
        // Plain text here; Minecraft also gives the name its alt rune font.
        return Component.m_237113_(font.m_92834_(text.toString(), maxWidth));
    }
}
