// Stand-in for FormattedCharSequence: only what the mod calls.
package net.minecraft.util;

public interface FormattedCharSequence {
}
