// Stand-in for GameProfile: only what the mod calls.
package com.mojang.authlib;

public class GameProfile {
}
