package com.cg.cgsw.dmp.objectcollection.entities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A device on the SCSI bus as cdrecord's scanbus lists it, for example
 * {@code 1,0,0   100) 'VENDOR' 'MODEL' 'REV' Removable CD-ROM}.
 */
public class SCSIDevice {

	/**
	 * bus,target,lun, the device number with ")", then vendor, model and revision in quotes and the
	 * device type. A line such as "1,1,0   101) *" names no device and does not match.
	 */
	private static final Pattern DEVICE_LINE = Pattern
			.compile("\\s*(\\d+),(\\d+),(\\d+)\\s+(\\d+)\\)\\s+'([^']*)'\\s+'([^']*)'\\s+'([^']*)'\\s*(.*)");

	private final int bus;
	private final int target;
	private final int lun;
	private final int number;
	private final String vendor;
	private final String model;
	private final String revision;
	private final String type;

	private SCSIDevice(int bus, int target, int lun, int number, String vendor, String model, String revision,
			String type) {
		this.bus = bus;
		this.target = target;
		this.lun = lun;
		this.number = number;
		this.vendor = vendor;
		this.model = model;
		this.revision = revision;
		this.type = type;
	}

	/**
	 * Reads a device line of cdrecord's scanbus listing, or the text of {@link #osDescription()}.
	 *
	 * @param line the line
	 * @return the device, or null when the line names no device
	 */
	public static SCSIDevice from(String line) {
		if (line == null) {
			return null;
		}
		// matches() needs the whole line to fit, so header lines and "*" lines for empty slots
		// give null, not a partial device.
		Matcher matcher = DEVICE_LINE.matcher(line);
		if (!matcher.matches()) {
			return null;
		}
		// Groups 1 to 4 are digit runs, so parseInt fails only beyond int range. Quoted fields are
		// trimmed because they may be padded with blanks.
		return new SCSIDevice(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
				Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)), matcher.group(5).trim(),
				matcher.group(6).trim(), matcher.group(7).trim(), matcher.group(8).trim());
	}

	/**
	 * @return the address cdrecord takes after "dev=": bus,target,lun
	 */
	public String deviceString() {
		// No blanks in it, so it can be passed as one argument, e.g. "dev=1,0,0".
		return bus + "," + target + "," + lun;
	}

	/**
	 * @return the device as one scanbus line, which {@link #from(String)} reads back
	 */
	public String osDescription() {
		// The quoted fields cannot hold "'"; one that does gives a line from() reads as no device.
		return deviceString() + " " + number + ") '" + vendor + "' '" + model + "' '" + revision + "' " + type;
	}
}
