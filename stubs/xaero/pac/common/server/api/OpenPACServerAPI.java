package xaero.pac.common.server.api;

import java.util.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;

import xaero.pac.common.claims.player.IPlayerChunkClaim;
import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;
import xaero.pac.common.server.IServerData;
import xaero.pac.common.server.claims.protection.ChunkProtection;
import xaero.pac.common.server.parties.party.api.*;
import xaero.pac.common.server.player.config.*;

/** Stand-in for OPAC's server API and data: claims, barring players, parties, protection. */
public final class OpenPACServerAPI implements IServerData, IPlayerConfigManager, IPartyManagerAPI {
	private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new WeakHashMap<>();
	public final Map<ChunkPos, UUID> claims = new HashMap<>();
	public final Set<UUID> barringPlayers = new HashSet<>();
	public final List<Party> parties = new ArrayList<>();
	public final ChunkProtection protection = new ChunkProtection();

	public static synchronized OpenPACServerAPI get(MinecraftServer server) {
		return APIS.computeIfAbsent(server, s -> new OpenPACServerAPI());
	}

	@Override public IPlayerConfigManager getPlayerConfigManager() { return this; }
	@Override public IPartyManagerAPI getPartyManager() { return this; }
	@Override public IPlayerConfig getLoadedConfig(UUID id) { return () -> barringPlayers.contains(id); }

	@Override
	public IPlayerChunkClaim getClaim(ChunkPos pos) {
		UUID owner = claims.get(pos);
		return owner == null ? null : () -> owner;
	}

	@Override
	public IServerPartyAPI getPartyByMember(UUID member) {
		return parties.stream().filter(p -> p.members.contains(member)).findFirst().orElse(null);
	}

	public static class Party implements IServerPartyAPI {
		public final Set<UUID> members = new HashSet<>();
		public final Set<UUID> allies = new HashSet<>();
		private final UUID id = UUID.randomUUID();

		@Override public UUID getId() { return id; }
		@Override public IPartyMemberAPI getMemberInfo(UUID member) { return members.contains(member) ? () -> member : null; }
		@Override public boolean isAlly(UUID partyId) { return allies.contains(partyId); }
	}
}
