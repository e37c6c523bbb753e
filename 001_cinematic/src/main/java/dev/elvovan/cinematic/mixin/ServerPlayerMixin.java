/*
 * Watches each menu a server player opens and passes any crafting menu it ends up with, along with
 * the player, to TableActions.intoWindow.
 */
package dev.elvovan.cinematic.mixin;

import dev.elvovan.cinematic.table.TableActions;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.CraftingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** When a menu was opened and it is a crafting menu, hand it to
 *  TableActions. */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
    /**
     * Injected at return, so containerMenu already holds the menu that was just opened.
     */
    @Inject(method = "openMenu", at = @At("RETURN"))
    private void cinematic$openedMenu(MenuProvider menu, CallbackInfoReturnable<OptionalInt> cir) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        // An empty window id means nothing was opened, and containerMenu may still be the earlier
        // menu.
        if (cir.getReturnValue().isEmpty()) return;
        // Any menu that is not a CraftingMenu is ignored.
        if (!(self.containerMenu instanceof CraftingMenu table)) return;
        TableActions.intoWindow(self, table);
    }
}
