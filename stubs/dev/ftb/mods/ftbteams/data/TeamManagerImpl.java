package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.*;

import java.util.*;

/** Stand-in for FTB Teams' manager: player to team (own by default), and ranks of outsiders. */
public class TeamManagerImpl implements TeamManager, FTBTeamsAPI.API {
	public static final TeamManagerImpl INSTANCE = new TeamManagerImpl();
	public final Map<UUID, UUID> playerTeams = new HashMap<>();
	public final Map<UUID, Map<UUID, TeamRank>> ranks = new HashMap<>();

	public UUID teamOf(UUID player) { return playerTeams.getOrDefault(player, player); }

	/**
	 * Always true here; FTB Teams reports false until its manager has loaded with the server.
	 */
	@Override public boolean isManagerLoaded() { return true; }
	@Override public TeamManager getManager() { return this; }
	@Override public boolean arePlayersInSameTeam(UUID first, UUID second) { return teamOf(first).equals(teamOf(second)); }

	@Override
	public Optional<Team> getTeamForPlayerID(UUID player) {
		UUID team = teamOf(player);
		return Optional.of(other -> teamOf(other).equals(team) ? TeamRank.MEMBER : ranks.getOrDefault(team, Map.of()).getOrDefault(other, TeamRank.NONE));
	}
}
