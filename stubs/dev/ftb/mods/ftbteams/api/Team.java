package dev.ftb.mods.ftbteams.api;

import java.util.UUID;

/** Stand-in for FTB Teams' team. */
public interface Team {
	TeamRank getRankForPlayer(UUID player);
}
