package net.neoforged.bus.api;

/** Stand-in for NeoForge's cancellable event. */
public interface ICancellableEvent {
	default void setCanceled(boolean canceled) { ((Event) this).canceled = canceled; }

	default boolean isCanceled() { return ((Event) this).canceled; }
}
