// Stand-in for LogUtils: only what the mod calls.
package com.mojang.logging;

public class LogUtils {
}
