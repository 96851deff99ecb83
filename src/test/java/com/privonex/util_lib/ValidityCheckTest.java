/*
 * Checks ValidityCheck.isValid with day, month and year arrays built from the current date, and
 * checks that main prints its result.
 */
package com.privonex.util_lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;

/** A date is valid while it lies before today plus the given days. */
public class ValidityCheckTest {

	@Test
	public void dateBeforeTheWindowEndIsValidAndAfterItIsNot() {
		Calendar day = Calendar.getInstance();
		// Calendar counts months from 0, so adding 1 gives 1 to 12.
		int[] today = { day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR) };
		assertTrue(new ValidityCheck().isValid(today, 15));
		// Twenty days ahead lies past a fifteen-day window, so this date must be invalid.
		day.add(Calendar.DATE, 20);
		int[] inTwentyDays = { day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR) };
		assertFalse(new ValidityCheck().isValid(inTwentyDays, 15));
	}

	@Test
	public void mainPrintsTheResult() {
		// Kept so the finally block restores the real standard output even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			ValidityCheck.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("RESULT: true"));
	}
}
