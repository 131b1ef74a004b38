package dev.telnevio.mixin;

import dev.telnevio.FixConfig;
import dev.telnevio.VehicleHelper;
import dev.telnevio.duck.AutomobileDuck;

import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps {@link HitboxEntity} instances out of saves, cleans up removed automobiles, and rebases hard server corrections. */
@Mixin(Entity.class)
public abstract class EntityMixin {
    /**
     * Hitbox entities are placed from their parent automobile every tick, so
     * they are never saved on their own.
     */
    @Inject(method = "shouldBeSaved", at = @At("HEAD"), cancellable = true)
    private void telnevio$doNotSaveHitboxes(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof HitboxEntity) {
            cir.setReturnValue(false);
        }
    }

    /** Forward every server-side automobile removal to {@link VehicleHelper}. */
    @Inject(method = "setRemoved", at = @At("TAIL"))
    private void telnevio$cleanUpRemovedAutomobile(Entity.RemovalReason reason, CallbackInfo ci) {
        if ((Object) this instanceof AutomobileEntity automobile && !automobile.level().isClientSide()) {
            VehicleHelper.onAutomobileRemoved(automobile, reason);
        }
    }

    /**
     * After a server-side move of a player-driven automobile, stop its motion,
     * re-place its hitboxes and send the driver the corrected vehicle position.
     */
    @Inject(method = "moveTo(DDDFF)V", at = @At("TAIL"))
    private void telnevio$syncServerCorrection(double x, double y, double z, float yRot, float xRot, CallbackInfo ci) {
        if ((Object) this instanceof AutomobileEntity automobile && !automobile.level().isClientSide()
                && automobile.getControllingPassenger() instanceof ServerPlayer driver
                && FixConfig.get(FixConfig.SYNC_SERVER_CORRECTIONS)) {
            AutomobileDuck duck = (AutomobileDuck) automobile;
            duck.telnevio$stopMotion();
            duck.telnevio$syncHitboxes();
            driver.connection.send(new ClientboundMoveVehiclePacket(automobile));
        }
    }
}
