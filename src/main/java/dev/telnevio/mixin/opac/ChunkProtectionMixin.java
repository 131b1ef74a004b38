/*
 * Changes claim protection for automobiles and their hitbox entities at chunk entry, accessor
 * lookup and entity interaction. Hitboxes skip chunk-entry handling entirely. An automobile
 * carrying a player who is refused entry to the new chunk is pushed back inside the old chunk.
 * Accessor lookup maps a hitbox or automobile to its driver or to the automobile. Interactions can
 * have a hitbox target swapped for its automobile, and can be allowed outright by the helper.
 */
package dev.telnevio.mixin.opac;

import dev.telnevio.FixConfig;
import dev.telnevio.VehicleHelper;

import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.pac.common.claims.player.IPlayerChunkClaim;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.claims.protection.ChunkProtection;
import xaero.pac.common.server.config.ServerConfig;
import xaero.pac.common.server.player.config.IPlayerConfig;
import xaero.pac.common.server.player.config.IPlayerConfigManager;

@Mixin(value = ChunkProtection.class, remap = false)
public abstract class ChunkProtectionMixin {
	/**
	 * Shared with the target class; it is set only around the corrective move below, so that
	 * move's chunk entry is not handled again by this hook.
	 */
	@Shadow private boolean ignoreChunkEnter;
	@Shadow private Object getAccessorInfo(Entity entity) { throw new AssertionError(); }
	@Shadow private boolean shouldPreventEntityChunkEntry(IServerData serverData, IPlayerConfigManager playerConfigs, IPlayerChunkClaim toClaim, IPlayerChunkClaim fromClaim, IPlayerConfig config, IPlayerConfig fromConfig, Entity entity, ChunkPos newChunk, ChunkPos oldChunk) { throw new AssertionError(); }
	
	// does nothing when the entity does not need special handling
	@Inject(method = "onEntityEnterChunk", at = @At("HEAD"), cancellable = true)
	private void telnevio$handleVehicles(IServerData serverData, Entity entity, double goodX, double goodZ, ChunkPos newChunk, ChunkPos oldChunk, CallbackInfo ci) {
		// Cancelling here stops the original handler, so a hitbox is never held back at a chunk
		// border.
		if (entity instanceof HitboxEntity) {
			// skip the default chunk entry checks for vehicle hitboxes
			ci.cancel();
			return;
		}

		// All four conditions must hold; if any fails, the automobile goes through the original
		// handling.
		if (entity instanceof AutomobileEntity automobile && !this.ignoreChunkEnter && FixConfig.get(FixConfig.OPAC_BLOCK_VEHICLE_FOR_PASSENGERS) && ServerConfig.CONFIG.claimsEnabled.get()) {
			// prevent restricted passengers from entering new claimed chunks with their vehicle
			
			IPlayerConfigManager playerConfigs = serverData.getPlayerConfigManager();
			
			for (Entity passenger : automobile.getPassengers()) {
				// Only player passengers are tested, and the first refused one ends the loop.
				if (passenger instanceof Player && this.shouldPreventEntityChunkEntry(serverData, playerConfigs, null, null, null, null, passenger, newChunk, oldChunk)) {
					// The position is clamped into the old chunk with a 0.3 block margin. For a
					// chunk spanning X 0 to 15, the bounds are 0.3 to 15.7, so a goodX of 17.2
					// becomes 15.7.
					double x = Mth.clamp(goodX, oldChunk.getMinBlockX() + 0.3, oldChunk.getMaxBlockX() + 0.7);
					double z = Mth.clamp(goodZ, oldChunk.getMinBlockZ() + 0.3, oldChunk.getMaxBlockZ() + 0.7);
					
					this.ignoreChunkEnter = true;
					try {
						// Height and rotation are kept; only X and Z are pulled back.
						automobile.moveTo(x, automobile.getY(), z, automobile.getYRot(), automobile.getXRot());
					} finally {
						// The finally block clears the flag even if moveTo throws, so later
						// entries are not skipped.
						this.ignoreChunkEnter = false;
					}
					
					// Cancel so the original handler does not process an entry that was just
					// undone.
					ci.cancel();
					break;
				}
			}
		} // a normal entity keeps going down the tree
	}

	// does nothing when the entity does not need special handling
	@Inject(method = "getAccessorInfo", at = @At("HEAD"), cancellable = true)
	private void telnevio$vehicleAccessor(Entity entity, CallbackInfoReturnable<Object> cir) {
		if (entity instanceof AutomobileEntity || entity instanceof HitboxEntity) {
			AutomobileEntity automobile = VehicleHelper.resolve(entity);
			// When no automobile is resolved, the original lookup handles the entity.
			if (automobile == null) return;

			if (FixConfig.get(FixConfig.OPAC_DRIVER_IS_ACCESSOR) && automobile.getControllingPassenger() instanceof Player driver) {
				// The driver counts as accessor only when the option is on and the controlling
				// passenger is a player.
				cir.setReturnValue(driver);
			} else if (entity != automobile) {
				// A hitbox without a player driver recurses with its automobile. In that call the
				// first branch fails again, and entity equals automobile, so the original lookup
				// runs for the automobile.
				cir.setReturnValue(this.getAccessorInfo(automobile));
			} // just the automobile keeps going down the tree
		}
	}

	// does nothing when the entity does not need special handling
	@Inject(method = "onEntityInteraction(Lxaero/pac/common/server/IServerData;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionHand;ZZZ)Z", at = @At("HEAD"), cancellable = true)
	private void telnevio$ownerTeamAccess(IServerData serverData, Entity interactingEntityIndirect, Entity interactingEntity, Entity target, ItemStack heldItem, InteractionHand hand, boolean attack, boolean messages, boolean targetExceptions, CallbackInfoReturnable<Boolean> cir) {
		// prevent owner/team from being locked out of vehicles

		Entity actor = interactingEntityIndirect != null ? interactingEntityIndirect : interactingEntity;
		if (VehicleHelper.bypassesClaimProtection(actor, target)) {
			// Returning false here skips the original method body entirely.
			cir.setReturnValue(false);
		}
	}

	// does nothing when the entity does not need special handling
	@ModifyVariable(method = "onEntityInteraction(Lxaero/pac/common/server/IServerData;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionHand;ZZZ)Z", at = @At("HEAD"), argsOnly = true, ordinal = 2)
	private Entity telnevio$hitboxAsAutomobile(Entity target) {
		// evaluate hitbox interaction as interaction with the vehicle it represents

		if (target instanceof HitboxEntity hitbox && FixConfig.get(FixConfig.OPAC_HITBOX_AS_AUTOMOBILE)) {
			// Ordinal 2 picks the third Entity parameter, the target. Its replacement is what the
			// original method body sees from its start onward.
			AutomobileEntity automobile = hitbox.automobile();
			// A hitbox whose automobile is null stays the target.
			return automobile != null ? automobile : target;
		}

		return target;
	}
}
