// Stand-in for Language: only what the mod calls.
package net.minecraft.locale;

public class Language {
}
