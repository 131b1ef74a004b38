package dev.ftb.mods.ftbteams.api;

import java.util.*;

/** Stand-in for FTB Teams' team manager. */
public interface TeamManager {
	boolean arePlayersInSameTeam(UUID first, UUID second);

	Optional<Team> getTeamForPlayerID(UUID player);
}
