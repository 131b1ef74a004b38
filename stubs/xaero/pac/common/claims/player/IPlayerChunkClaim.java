package xaero.pac.common.claims.player;

import java.util.UUID;

/** Stand-in for OPAC's claim of one chunk. */
public interface IPlayerChunkClaim {
	UUID getPlayerId();
}
