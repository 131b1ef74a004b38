package xaero.pac.common.server;

import net.minecraft.world.level.ChunkPos;

import xaero.pac.common.claims.player.IPlayerChunkClaim;
import xaero.pac.common.server.parties.party.api.IPartyManagerAPI;
import xaero.pac.common.server.player.config.IPlayerConfigManager;

/** Stand-in for OPAC's server data: claims, parties and player configs. */
public interface IServerData {
	IPlayerConfigManager getPlayerConfigManager();

	IPartyManagerAPI getPartyManager();

	IPlayerChunkClaim getClaim(ChunkPos pos);
}
