package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

/** Stand-in for FTB Teams' API entry. */
public final class FTBTeamsAPI {
	private FTBTeamsAPI() { }

	public static API api() { return TeamManagerImpl.INSTANCE; }

	public interface API {
		boolean isManagerLoaded();

		TeamManager getManager();
	}
}
