/*
 * Single-method predicate contract mapping a value to a boolean result.
 */
package de.selnenia.ui.function;

public interface BooleanFunction<T> {
    boolean apply(T value);
}
