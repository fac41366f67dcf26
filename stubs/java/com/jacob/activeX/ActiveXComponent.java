// Stand-in for the ActiveXComponent of the COM bridge library (com.jacob), which only works on Windows: creates a
// COM object from its ProgID. The only registered object is the appointment timer TimerOLE.TimerClass1
// (see TimerClass1Stub); any other ProgID fails with an unchecked exception, as with an unregistered class.
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.function.BiConsumer;

/**
 * A COM object created from its ProgID.
 */
public class ActiveXComponent extends Dispatch {

	/**
	 * Creates the COM object registered under the ProgID.
	 *
	 * @throws IllegalArgumentException
	 *             when no object is registered under the ProgID
	 */
	public ActiveXComponent(String progId) {
		super(create(progId));
	}

	private static BiConsumer<String, Variant[]> create(String progId) {
		// ProgIDs are compared without regard to case, as Windows does.
		if (TimerClass1Stub.PROG_ID.equalsIgnoreCase(progId)) {
			return new TimerClass1Stub()::invoke;
		}
		// An unknown ProgID gives IllegalArgumentException in this stub; JACOB throws its
		// ComFailException.
		throw new IllegalArgumentException("Can't create COM object: no class registered for ProgID " + progId);
	}
}
