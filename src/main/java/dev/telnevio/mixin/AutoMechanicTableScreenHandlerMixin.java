/*
 * Adjusts two slot behaviours of the mechanic table's menu: the output slot is kept out of
 * pick-all collection, and one shift-click move into the slots starting at 0 is extended by one
 * slot.
 */
package dev.telnevio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.foundationgames.automobility.screen.AutoMechanicTableScreenHandler;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fixes in the table's slot handling. */
@Mixin(AutoMechanicTableScreenHandler.class)
public abstract class AutoMechanicTableScreenHandlerMixin {
    /**
     * Shadowed from the handler so the injection below can recognise the output slot by identity.
     */
    @Shadow @Final public Slot outputSlot;

    /** The output slot is never eligible for "pick all", so it is never collected into the cursor. */
    @Inject(method = "canTakeItemForPickAll", at = @At("HEAD"), cancellable = true)
    private void telnevio$excludeOutputFromPickAll(ItemStack stack, Slot slot, CallbackInfoReturnable<Boolean> cir) {
        // This is a reference comparison; for every other slot no return value is set, so the
        // handler's own check decides.
        if (slot == this.outputSlot) {
            cir.setReturnValue(false);
        }
    }

    /** Widen the 0..8 shift-click target range so it also covers slot 8. */
    @WrapOperation(method = "quickMoveStack", at = @At(value = "INVOKE",
            target = "Lio/github/foundationgames/automobility/screen/AutoMechanicTableScreenHandler;moveItemStackTo(Lnet/minecraft/world/item/ItemStack;IIZ)Z"))
    private boolean telnevio$includeLastInputSlot(AutoMechanicTableScreenHandler self, ItemStack stack,
                                                         int start, int end, boolean fromLast,
                                                         Operation<Boolean> original) {
        // moveItemStackTo treats end as exclusive, so 0..8 reaches slots 0–7 and 0..9 reaches 0–8;
        // calls with any other range pass through unchanged.
        if (start == 0 && end == 8) {
            end = 9;
        }
        return original.call(self, stack, start, end, fromLast);
    }
}
