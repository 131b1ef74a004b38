package dev.telnevio;

import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * All event listeners of the fix mod: ghost-hitbox cleanup, the ownership lock for vehicle
 * interaction, and the menu watchdog. Everything is server-side.
 */
public final class FixEvents {
	private FixEvents() {
	}

	/* hitboxes loaded from disk are dropped on the server instead of joining the level */
	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.loadedFromDisk() && event.getEntity() instanceof HitboxEntity && !event.getLevel().isClientSide()) {
			event.setCanceled(true);
		}
	}

	/* the watchdog only checks the player's own open menu - cheap enough for a per-tick listener */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			MenuTracker.tick(player);
		}
	}

	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		if (denyAccess(event.getEntity(), event.getTarget())) {
			event.setCancellationResult(InteractionResult.FAIL);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		if (denyAccess(event.getEntity(), event.getTarget())) {
			event.setCancellationResult(InteractionResult.FAIL);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onAttack(AttackEntityEvent event) {
		if (denyAccess(event.getEntity(), event.getTarget())) {
			event.setCanceled(true);
		}
	}

	/* blocks players from mounting a vehicle they may not use, however the mount was started */
	@SubscribeEvent
	public static void onMount(EntityMountEvent event) {
		if (event.isMounting()
				&& event.getEntityBeingMounted() instanceof AutomobileEntity
				&& event.getEntityMounting() instanceof Player player
				&& denyAccess(player, event.getEntityBeingMounted())) {
			event.setCanceled(true);
		}
	}

	/** Checks interaction/attacks with a vehicle part. Non-vehicle interactions are never touched. */
	private static boolean denyAccess(Player player, Entity target) {
		if (player.level().isClientSide()) {
			return false;
		}
		if (!(target instanceof AutomobileEntity || target instanceof HitboxEntity)) {
			return false;
		}
		AutomobileEntity automobile = VehicleHelper.resolve(target);
		if (automobile == null || VehicleHelper.canUse(player, automobile)) {
			return false;
		}
		VehicleHelper.notifyNotOwner(player, automobile);
		return true;
	}
}
