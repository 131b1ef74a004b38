package net.neoforged.bus.api;

/** Stand-in for NeoForge's event bus. */
public interface IEventBus {
	void register(Object target);

	<T extends Event> T post(T event);
}
