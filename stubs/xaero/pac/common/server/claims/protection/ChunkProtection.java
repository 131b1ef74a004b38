package xaero.pac.common.server.claims.protection;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

import xaero.pac.common.claims.player.IPlayerChunkClaim;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.config.ServerConfig;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;
import xaero.pac.common.server.player.config.*;

/** Stand-in for OPAC's claim protection: only the owner and their party may use or enter a claim. */
public class ChunkProtection {
	private final ChunkProtectionEntityHelper entityHelper = new ChunkProtectionEntityHelper();
	private boolean ignoreChunkEnter;

	public void onEntityEnterChunk(IServerData serverData, Entity entity, double goodX, double goodZ, ChunkPos newChunk, ChunkPos oldChunk) {
		if (!ServerConfig.CONFIG.claimsEnabled.get() || ignoreChunkEnter) return;
		if (entity instanceof Player && shouldPreventEntityChunkEntry(serverData, serverData.getPlayerConfigManager(), null, null, null, null, entity, newChunk, oldChunk)) {
			entity.stopRiding();
			entity.moveTo(goodX, entity.getY(), goodZ, entity.getYRot(), entity.getXRot());
		}
	}

	/** True = prevent. */
	public boolean onEntityInteraction(IServerData serverData, Entity interactingEntityIndirect, Entity interactingEntity, Entity target, ItemStack heldItem, InteractionHand hand, boolean attack, boolean messages, boolean targetExceptions) {
		// Only the claim and the accessor's UUID decide the result here. heldItem, hand, attack,
		// messages and targetExceptions are ignored, unlike OPAC, which uses them.
		if (!ServerConfig.CONFIG.claimsEnabled.get()) return false;
		IPlayerChunkClaim claim = serverData.getClaim(new ChunkPos(target.blockPosition()));
		Object accessor = getAccessorInfo(interactingEntityIndirect != null ? interactingEntityIndirect : interactingEntity);
		UUID accessorId = accessor instanceof Player player ? player.getUUID() : accessor instanceof UUID id ? id : null;
		return claim != null && (accessorId == null || !isTrusted(serverData, claim.getPlayerId(), accessorId));
	}

	private Object getAccessorInfo(Entity entity) {
		if (entity instanceof Player) return entity;
		UUID owner = entityHelper.getOwnerId(entity);
		return owner != null ? owner : entity;
	}

	private boolean shouldPreventEntityChunkEntry(IServerData serverData, IPlayerConfigManager playerConfigs, IPlayerChunkClaim toClaim, IPlayerChunkClaim fromClaim, IPlayerConfig config, IPlayerConfig fromConfig, Entity entity, ChunkPos newChunk, ChunkPos oldChunk) {
		if (toClaim == null) toClaim = serverData.getClaim(newChunk);
		if (toClaim == null) return false;
		if (config == null) config = playerConfigs.getLoadedConfig(toClaim.getPlayerId());
		return config.barsPlayerEntry() && !isTrusted(serverData, toClaim.getPlayerId(), entity.getUUID());
	}

	private static boolean isTrusted(IServerData serverData, UUID owner, UUID id) {
		IServerPartyAPI party = serverData.getPartyManager().getPartyByMember(owner);
		return owner.equals(id) || party != null && party.getMemberInfo(id) != null;
	}
}
