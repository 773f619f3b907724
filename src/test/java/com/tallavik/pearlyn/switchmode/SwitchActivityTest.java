/*
 * Checks that each of the activity's three buttons reads the mode file and shows the matching
 * toast, and that the two switch buttons rewrite that file. Each test writes a value, clicks
 * through Robolectric and compares the latest toast, then polls the file for the switched value.
 */
package com.tallavik.pearlyn.switchmode;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs under stubs/device, where /proc/usb_device is a plain file. */
@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest 
{
	private static final Path MODE = Paths.get("/proc/usb_device");
	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
	 */
	private final SwitchActivity activity = Robolectric.buildActivity(SwitchActivity.class).setup().get();

	// Writes the mode unless it is null, clicks and returns the toast.
	private String click(int id, String mode) throws Exception
	{
		if (mode != null)
			Files.writeString(MODE, mode);
		activity.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	// The shell runs apart from the app: waits for it, bounded.
	private String modeBecomes(String expected) throws Exception
	{
		// At most 100 polls of 100 ms, about ten seconds; a timeout then fails in the caller's
		// assertEquals.
		for (int i = 0; i < 100 && !Files.readString(MODE).trim().equals(expected); i++)
			Thread.sleep(100);
		return Files.readString(MODE).trim();
	}

	@Test
	public void displayStateToastsTheMode() throws Exception
	{
		assertEquals("Device mode", click(R.id.btnDisplayState, "0"));
		assertEquals("Host mode", click(R.id.btnDisplayState, "1"));
		assertEquals("Unknown mode", click(R.id.btnDisplayState, "x"));
		Files.delete(MODE);
		// With the file deleted, the read must fail quietly into the unknown-mode toast.
		assertEquals("Unknown mode", click(R.id.btnDisplayState, null));
	}

	@Test
	public void hostModeSwitchesFromDeviceMode() throws Exception
	{
		assertEquals("Switching from device to host mode", click(R.id.button2, "0"));
		assertEquals("1", modeBecomes("1"));
		// Null leaves the "1" that the switch wrote.
		assertEquals("Already in host mode", click(R.id.button2, null));
		assertEquals("Unknown mode !!!", click(R.id.button2, "7"));
		// An unknown mode must leave the file exactly as written.
		assertEquals("7", Files.readString(MODE));
	}

	@Test
	public void deviceModeSwitchesFromHostMode() throws Exception
	{
		assertEquals("Switching to device mode", click(R.id.button1, "1"));
		assertEquals("0", modeBecomes("0"));
		assertEquals("Already in device mode", click(R.id.button1, null));
	}
}
