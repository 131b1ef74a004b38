package dev.telnevio;

import com.mojang.authlib.GameProfile;

import dev.telnevio.compat.FtbTeamsCompat;
import dev.telnevio.compat.OpacCompat;
import dev.telnevio.duck.AutomobileDuck;

import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Shared logic for owner checks.
 */
public final class VehicleHelper {
	private VehicleHelper() {
	}

	/** Resolves the automobile from a vehicle part ({@link AutomobileEntity} or its hitbox). */
	@Nullable
	public static AutomobileEntity resolve(@Nullable Entity entity) {
		if (entity instanceof AutomobileEntity automobile) {
			return automobile;
		}
		if (entity instanceof HitboxEntity hitbox) {
			return hitbox.automobile();
		}
		return null;
	}

	@Nullable
	public static UUID owner(AutomobileEntity automobile) {
		return ((AutomobileDuck) automobile).telnevio$getOwner();
	}

	/** Sets the owner - no-op if there is no player or the entity is not an automobile. */
	public static void setOwner(Entity vehicle, @Nullable Player player) {
		if (player != null && vehicle instanceof AutomobileEntity automobile) {
			((AutomobileDuck) automobile).telnevio$setOwner(player.getUUID());
		}
	}

	/**
	 * May the player use this vehicle? Used for any interaction and for mount attempts.
	 */
	public static boolean canUse(Player player, AutomobileEntity automobile) {
		if (!FixConfig.get(FixConfig.OWNER_PROTECTION)) {
			return true;
		}
		UUID owner = owner(automobile);
		if (owner == null) {
			return true; // vehicle without an owner - everyone may use it
		}
		if (FixConfig.get(FixConfig.OPS_BYPASS) && player.hasPermissions(2)) {
			return true;
		}
		return isOwnerOrTeam(player, automobile);
	}

	/** Owner or owner's team (FTB Teams / OPAC, depending on the config). */
	public static boolean isOwnerOrTeam(Player player, AutomobileEntity automobile) {
		UUID owner = owner(automobile);
		if (owner == null) {
			return false;
		}
		if (owner.equals(player.getUUID())) {
			return true;
		}
		boolean members = FixConfig.get(FixConfig.TRUST_PARTY_MEMBERS);
		boolean allies = FixConfig.get(FixConfig.TRUST_ALLIES);
		if (TelneVio.isFtbTeamsLoaded()
				&& FtbTeamsCompat.isTrusted(owner, player.getUUID(), members, allies)) {
			return true;
		}
		if (TelneVio.isOpacLoaded() && player.getServer() != null
				&& OpacCompat.isTrusted(player.getServer(), owner, player.getUUID(), members, allies)) {
			return true;
		}
		return false;
	}

	/**
	 * May the actor drive inside claims as if they owned the vehicle?
	 */
	public static boolean bypassesClaimProtection(@Nullable Entity actor, @Nullable Entity target) {
		if (!(actor instanceof Player player) || !FixConfig.get(FixConfig.CLAIM_ACCESS_FOR_OWNER_TEAM)) {
			return false;
		}
		AutomobileEntity automobile = resolve(target);
		return automobile != null && isOwnerOrTeam(player, automobile);
	}

	/** Short feedback - "Owned by <name>" via the profile cache. */
	public static void notifyNotOwner(Player player, AutomobileEntity automobile) {
		UUID owner = owner(automobile);
		Component name = Component.translatable("message.automobility_fix.unknown_owner");
		MinecraftServer server = player.getServer();
		if (owner != null && server != null && server.getProfileCache() != null) {
			Optional<GameProfile> profile = server.getProfileCache().get(owner);
			if (profile.isPresent()) {
				name = Component.literal(profile.get().getName());
			}
		}
		player.displayClientMessage(Component.translatable("message.automobility_fix.vehicle_owned", name), true);
	}

	/**
	 * A vehicle has been removed: close its trunk menus and discard its hitboxes as well.
	 *
	 * <p>If the vehicle was only unloaded, the discard is deferred to the next server tick;
	 * otherwise it happens immediately.
	 */
	public static void onAutomobileRemoved(AutomobileEntity automobile, Entity.RemovalReason reason) {
		if (!(automobile.level() instanceof ServerLevel level)) {
			return;
		}
		/* trunk GUI of a removed vehicle must not linger and remain usable via a stale
		 * reference - kicks viewers independently of hitbox discards */
		MenuTracker.closeViewers(automobile);
		ArrayList<HitboxEntity> hitboxes = new ArrayList<>(automobile.hitboxes);
		if (hitboxes.isEmpty()) {
			return;
		}
		Runnable discard = () -> {
			for (HitboxEntity hitbox : hitboxes) {
				if (!hitbox.isRemoved()) {
					hitbox.discard();
				}
			}
		};
		if (reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER || reason == Entity.RemovalReason.UNLOADED_TO_CHUNK) {
			MinecraftServer server = level.getServer();
			server.tell(new TickTask(server.getTickCount(), discard));
		} else {
			discard.run();
		}
	}
}
