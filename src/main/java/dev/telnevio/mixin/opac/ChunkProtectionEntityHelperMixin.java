package dev.telnevio.mixin.opac;

import dev.telnevio.VehicleHelper;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.server.claims.protection.ChunkProtectionEntityHelper;

@Mixin(value = ChunkProtectionEntityHelper.class, remap = false)
public abstract class ChunkProtectionEntityHelperMixin {
	@Inject(method = "getOwnerId", at = @At("HEAD"), cancellable = true)
	private void telnevio$vehicleOwner(Entity entity, CallbackInfoReturnable<UUID> cir) {
		AutomobileEntity automobile = VehicleHelper.resolve(entity);
		if (automobile != null) {
			cir.setReturnValue(VehicleHelper.owner(automobile));
		}
	}
}
