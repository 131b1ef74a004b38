package dev.ftb.mods.ftbteams.api;

/** Stand-in for FTB Teams' ranks, lowest first. */
public enum TeamRank {
	ENEMY, NONE, ALLY, INVITED, MEMBER, OFFICER, OWNER;

	public boolean isAllyOrBetter() { return compareTo(ALLY) >= 0; }
}
