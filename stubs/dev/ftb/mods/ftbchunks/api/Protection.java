package dev.ftb.mods.ftbchunks.api;

/** Stand-in for FTB Chunks' kinds of protected action. */
public interface Protection {
	Protection INTERACT_ENTITY = new Protection() { };
	Protection ATTACK_NONLIVING_ENTITY = new Protection() { };
}
