package xaero.pac.common.server.player.config;

/** Stand-in for OPAC's player config: whether the player's claims bar other players from entering. */
public interface IPlayerConfig {
	boolean barsPlayerEntry();
}
