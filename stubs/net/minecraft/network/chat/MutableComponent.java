package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.neoforged.fml.ModList;

/** Stand-in for Minecraft's text: literal, or a key resolved from the mods' en_us.json as on a server. */
public class MutableComponent implements Component {
	private static Map<String, String> language;
	private final String text, key;
	private final Object[] args;

	MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

	@Override
	public String getString() {
		if (key == null) return text;
		Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
		// String.format throws on a bad pattern, while Minecraft's translatable text falls back to
		// the key.
		return String.format(language().getOrDefault(key, key), resolved);
	}

	@SuppressWarnings("unchecked")
	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			for (String modId : ModList.get().ids) {
				try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
					if (in != null) language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return language;
	}
}
