package net.neoforged.bus.api;

/** Stand-in for NeoForge's event base. */
public abstract class Event {
	boolean canceled;
}
