/*
 * Imports receipt directories from a configured file-system path every minute.
 * startCheckingForIncomingMails starts the one-thread scheduler only when the feature flag is set
 * and the path exists, and registers a shutdown hook that stops it. Each run walks the whole tree
 * and hands every directory that holds quittung.xml and is not yet recorded to
 * KIMConnector.getMailFromFileSystem. Handled directories are kept in a static set for the life of
 * the JVM, so each is imported once.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

public class ScheduledKIMMailImport {

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * A directory is added only once it holds quittung.xml and has been passed on. Directories
	 * without the file are checked again on every run.
	 */
	private static final Set<String> handledDirectories = new HashSet<>();// paths of the directories already handled

	public ScheduledKIMMailImport() {

	}

	/**
	 * Checks the filesystem for new KIM mails on the defined path every minute.
	 */
	public void startScheduleTask() {
		// The catch keeps the one-minute schedule alive, because an exception escaping run would
		// stop all later runs. Only the message is logged, at debug level.
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				try {
					getMails();
				} catch (Exception ex) {
					Logger.getInstance().debug(this, ex.getMessage());
				}
			}
		}, 0, 1, TimeUnit.MINUTES);
	}

	/**
	 * Imports every directory below the KIM mail path that contains a quittung.xml
	 * and has not been handled yet.
	 */
	private void getMails() {
		// The path is read on each run, so an empty setting makes that run do nothing.
		if (StringUtils.isEmpty(DtoStartParameter.getKimMailPath())) {
			return;
		}
		Logger.getInstance().info(this, "Starte getMails() f\u00fcr Pfad: " + DtoStartParameter.getKimMailPath());
		long startTime = System.currentTimeMillis();
		KIMConnector kimConnector = KIMConnector.getInstance();
		// Files.walk includes the root itself, so the configured directory is imported too if it
		// holds quittung.xml. try-with-resources closes the stream and releases its directory
		// handles.
		try (Stream<Path> directories = Files.walk(Paths.get(DtoStartParameter.getKimMailPath()))
				.filter(candidate -> Files.isDirectory(candidate))
				.filter(dir -> !handledDirectories.contains(dir.toString()))) {

			directories.forEach(dir -> {
				if (Files.isRegularFile(dir.resolve("quittung.xml"))) {
					// The directory is marked only after the import returns. If the import throws,
					// the walk stops, the directory stays unmarked, and it is tried again a minute
					// later.
					kimConnector.getMailFromFileSystem(dir);
					handledDirectories.add(dir.toString());
				}
			});
		} catch (IOException e) {
			Logger.getInstance().error(this, "Fehler in getMails(): " + e.toString());
		}
		long endTime = System.currentTimeMillis();
		long duration = (endTime - startTime);
		Logger.getInstance().info(this, "Fertig mit getMails(), Dauer: " + duration + " ms");
	}

	public void shutdown() {
		scheduler.shutdown();
	}

	public void startCheckingForIncomingMails() {
		long startTime = System.currentTimeMillis();
		boolean kimAktiv = DtoStartParameter.isKimActivatedInAIS();
		String kimMailPath = DtoStartParameter.getKimMailPath();
		  Logger.getInstance().info(this,
		  "Starte startCheckingForIncomingMails. isKimActivatedInAIS: " + kimAktiv + ", KimMailPath: " + kimMailPath
		  );
		// The three conditions are checked once. If any fails, nothing is scheduled, and a later
		// change to the settings has no effect.
		if (DtoStartParameter.isKimActivatedInAIS() && DtoStartParameter.getKimMailPath() != null
				&& Files.exists(Paths.get(DtoStartParameter.getKimMailPath()))) {

			// The hook calls shutdown, which lets a running import finish but starts no further
			// run.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					shutdown();
				}
			});
			startScheduleTask();
		}
		long endTime = System.currentTimeMillis();
		Logger.getInstance().info(this, "Fertig mit startCheckingForIncomingMails. Dauer: " + (endTime - startTime)
				+ " ms. isKimActivatedInAIS: " + kimAktiv + ", KimMailPath: " + kimMailPath);

	}

	/**
	 * Sets the path and flag, then starts checking. The scheduler's non-daemon thread keeps the
	 * JVM running after main returns.
	 */
	public static void main(String[] args) {
		ScheduledKIMMailImport scheduledKIMMailImport = new ScheduledKIMMailImport();

		String filepath = "C:\\CGM\\DMP-Assist\\kim_quittungen";

		DtoStartParameter.setKimMailPath(filepath);
		DtoStartParameter.setKimActivatedInAIS(true);

		scheduledKIMMailImport.startCheckingForIncomingMails();
	}

}
