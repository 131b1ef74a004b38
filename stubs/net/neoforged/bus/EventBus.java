package net.neoforged.bus;

import java.lang.reflect.Method;
import java.util.*;

import net.neoforged.bus.api.*;

/** Stand-in for NeoForge's event bus: static listeners of registered classes, called by parameter type. */
public class EventBus implements IEventBus {
	private final List<Method> listeners = new ArrayList<>();

	@Override
	public void register(Object target) {
		for (Method method : ((Class<?>) target).getMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class)) listeners.add(method);
		}
	}

	@Override
	public <T extends Event> T post(T event) {
		// Listeners keep running after one cancels the event, unlike NeoForge, which skips those
		// not marked to receive canceled events.
		for (Method listener : listeners) {
			if (!listener.getParameterTypes()[0].isInstance(event)) continue;
			try {
				listener.invoke(null, event);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return event;
	}
}
