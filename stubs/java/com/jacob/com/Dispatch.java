// Stand-in for the Dispatch of the COM bridge library (com.jacob), which only works on Windows: the handle of a
// COM object through which its methods are called by name.
package com.jacob.com;

import java.util.function.BiConsumer;

/**
 * Calls the methods of a COM object by name.
 */
public class Dispatch {

	/** The COM object: receives the method name and the arguments. */
	private final BiConsumer<String, Variant[]> target;

	/**
	 * Creates the handle of the given COM object.
	 */
	protected Dispatch(BiConsumer<String, Variant[]> target) {
		this.target = target;
	}

	/**
	 * Calls a method without arguments.
	 *
	 * @throws RuntimeException
	 *             when the object fails or does not know the method
	 */
	public static void call(Dispatch dispatch, String name) {
		// Unlike jacob, whose call returns the result as a Variant.
		dispatch.invoke(name, new Variant[0]);
	}

	/**
	 * Calls a method; the object may replace the values of by-reference arguments.
	 *
	 * @throws RuntimeException
	 *             when the object fails or does not know the method
	 */
	public void invoke(String name, Variant[] args) {
		target.accept(name, args);
	}
}
