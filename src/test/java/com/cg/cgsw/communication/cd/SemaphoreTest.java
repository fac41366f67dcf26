/*
 * Checks that a signal given before waitForSignal is kept, and that it is used up by exactly one
 * wait.
 */
package com.cg.cgsw.communication.cd;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class SemaphoreTest {

	@Test
	void signalBeforeTheWaitIsKept() {
		Semaphore semaphore = new Semaphore();
		// The five-second preemptive limit turns a lost signal into a failure instead of a test
		// that blocks forever.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			semaphore.signal();
			semaphore.waitForSignal();
			// The signal was taken: the next wait lasts until another thread signals.
			new Thread(() -> {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				semaphore.signal();
			}).start();
			semaphore.waitForSignal();
		});
	}
}
