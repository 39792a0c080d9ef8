package de.selnenia.ui.fx.utils;

/**
 * Represents a function that accepts two arguments and produces a single result.
 *
 * @param <P1> type of first argument
 * @param <P2> type of second argument
 * @param <R> type of result
 */
@FunctionalInterface
public interface Callback2P<P1, P2, R> {
	
	/**
	 * Calls this function
	 * @param argOne first argument
	 * @param argTwo second argument
	 * @return the result
	 */
	public R call(P1 argOne, P2 argTwo);
}
