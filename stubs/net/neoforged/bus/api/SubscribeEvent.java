package net.neoforged.bus.api;

import java.lang.annotation.*;

/** Stand-in for NeoForge's listener annotation. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
}
