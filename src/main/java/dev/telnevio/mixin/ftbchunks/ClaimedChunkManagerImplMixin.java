/*
 * Runs ahead of the claim manager's interaction check. If the helper reports that the actor
 * bypasses protection for the target, the check answers false at once. Otherwise, with the config
 * option on, a hitbox target is judged by running the check again against its automobile, at the
 * automobile's block position.
 */
package dev.telnevio.mixin.ftbchunks;

import dev.telnevio.FixConfig;
import dev.telnevio.VehicleHelper;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ClaimedChunkManagerImpl.class, remap = false)
public abstract class ClaimedChunkManagerImplMixin {
	@Shadow public abstract boolean shouldPreventInteraction(Entity actor, InteractionHand hand, BlockPos pos, Protection protection, Entity targetEntity);

	@Inject(method = "shouldPreventInteraction", at = @At("HEAD"), cancellable = true)
	private void telnevio$vehicleAccess(Entity actor, InteractionHand hand, BlockPos pos, Protection protection, Entity targetEntity, CallbackInfoReturnable<Boolean> cir) {
		// With no target entity the original check runs unchanged.
		if (targetEntity == null) return;

		if (VehicleHelper.bypassesClaimProtection(actor, targetEntity)) {
			cir.setReturnValue(false);
			return;
		}

		if (targetEntity instanceof HitboxEntity hitbox && FixConfig.get(FixConfig.OPAC_HITBOX_AS_AUTOMOBILE)) {
			AutomobileEntity automobile = hitbox.automobile();
			if (automobile != null) {
				// The shadowed call goes back through this hook with the automobile as target, so
				// the bypass test runs for it too; a hitbox whose automobile is null falls
				// through.
				cir.setReturnValue(this.shouldPreventInteraction(actor, hand, automobile.blockPosition(), protection, automobile));
			}
		}
	}
}
