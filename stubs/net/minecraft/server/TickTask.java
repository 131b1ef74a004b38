package net.minecraft.server;

/** Stand-in for Minecraft's task told to the server for a tick. */
public class TickTask implements Runnable {
	private final int tick;
	private final Runnable runnable;

	public TickTask(int tick, Runnable runnable) { this.tick = tick; this.runnable = runnable; }

	@Override public void run() { runnable.run(); }
}
