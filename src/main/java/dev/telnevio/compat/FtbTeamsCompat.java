/*
 * Decides whether a player counts as trusted by an owner through FTB Teams. It returns false while
 * the API or its team manager is unavailable, and a shared team is tried before the player's rank
 * in the owner's team.
 */
package dev.telnevio.compat;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.UUID;

/** FTB Teams trust checks: same team, or ally rank in the owner's team. */
public final class FtbTeamsCompat {
    private FtbTeamsCompat() {}

    public static boolean isTrusted(UUID owner, UUID player, boolean teamMembers, boolean allies) {
        FTBTeamsAPI.API api = FTBTeamsAPI.api();
        if (api == null || !api.isManagerLoaded()) return false;

        TeamManager manager = api.getManager();
        if (teamMembers && manager.arePlayersInSameTeam(owner, player)) return true;
        if (allies) {
            // An owner without a team gives an empty Optional, so the result is false rather than
            // an error.
            return manager.getTeamForPlayerID(owner)
                    .map(team -> team.getRankForPlayer(player).isAllyOrBetter())
                    .orElse(false);
        }
        return false;
    }
}
