package de.selnenia.ui.utils.e4;

/**
 * A key and value, both fixed at construction, for placing a value in a context.
 */
public class NamedContextValue<K, V> {
	private final K key;
	private final V value;

	/**
	 * Creates a new key-value pair for usage in contexts.
	 * 
	 * @param key
	 *            The key of the context value.
	 * @param value
	 *            The value.
	 */
	public NamedContextValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Gets the key of the context value.
	 * 
	 * @return The key.
	 */
	public K getKey() {
		return key;
	}

	/**
	 * Gets the value.
	 * 
	 * @return The value.
	 */
	public V getValue() {
		return value;
	}

	/**
	 * Gets a new {@link NamedContextValue} instance for the given value and it's
	 * class name as its key.
	 * 
	 * @param value
	 *            The value.
	 * @return The context value.
	 */
	public static <V> NamedContextValue<String, V> value(V value) {
		// The key is the runtime class name, so an ArrayList declared as a List gets
		// "java.util.ArrayList". A null value throws NullPointerException.
		return new NamedContextValue<String, V>(value.getClass().getName(),
				value);
	}

	/**
	 * Gets a new {@link NamedContextValue} instance for the given value and a
	 * custom key.
	 * 
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 * @return The context value.
	 */
	public static <K, V> NamedContextValue<K, V> value(K key, V value) {
		return new NamedContextValue<K, V>(key, value);
	}

}
