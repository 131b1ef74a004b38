package dev.telnevio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.telnevio.VehicleHelper;

import io.github.foundationgames.automobility.block.entity.AutomobileAssemblerBlockEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Assigns ownership of an automobile built by the assembler. */
@Mixin(AutomobileAssemblerBlockEntity.class)
public abstract class AutomobileAssemblerBlockEntityMixin {
    /**
     * Held per block entity and set only between the HEAD and RETURN of interact, so at any other
     * time it is null.
     */
    @Unique private Player telnevio$interactingPlayer;

    /** Remember the interacting player so a vehicle built during this interaction gets an owner. */
    @Inject(method = "interact", at = @At("HEAD"))
    private void telnevio$rememberPlayer(Player player, ItemStack stack, InteractionHand hand,
                                                CallbackInfoReturnable<ItemInteractionResult> cir) {
        this.telnevio$interactingPlayer = player;
    }

    /** Clear the remembered player so stale references never outlive the interaction. */
    @Inject(method = "interact", at = @At("RETURN"))
    private void telnevio$forgetPlayer(Player player, ItemStack stack, InteractionHand hand,
                                              CallbackInfoReturnable<ItemInteractionResult> cir) {
        // A RETURN injection runs before every return of interact, so each normal exit clears the
        // player.
        this.telnevio$interactingPlayer = null;
    }

    /** Stamp the assembling player as the owner of the freshly built automobile. */
    @WrapOperation(method = "tryConstructAutomobile", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean telnevio$assignOwner(Level level, Entity entity, Operation<Boolean> original) {
        // The owner is set before addFreshEntity so the vehicle enters the world already owned.
        // Outside an interact call the field is null, and that null is passed on as is.
        VehicleHelper.setOwner(entity, this.telnevio$interactingPlayer);
        return original.call(level, entity);
    }

}
