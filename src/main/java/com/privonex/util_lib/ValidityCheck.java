/*
 * Decides whether a {day, month, year} start date lies at least one whole day before today shifted
 * by a given number of days, printing both dates. Both calendars become milliseconds, and their
 * difference is counted in truncated 24-hour days.
 */
package com.privonex.util_lib;

import java.util.Calendar;

/*
 Finds the difference between two dates:
 - date_from is passed in as {day, month, year}; date_to is today plus X days.
 - The difference in whole days between them decides validity.
 */
public class ValidityCheck {

	public static void main(String[] ar) {

		ValidityCheck vc = new ValidityCheck();
		System.out.println("RESULT: " + vc.isValid(new int[] { 7, 7, 2011 }, 15));

	}

	
	public boolean isValid(int[] dateFrom, int noDays) {

		Calendar dateFromCal = Calendar.getInstance();
		Calendar dateToCal = Calendar.getInstance();

		// Calendar months are zero-based, so month 7 becomes 6, and the time of day stays the
		// current one.
		dateFromCal.set(dateFrom[2], dateFrom[1] - 1, dateFrom[0]);
		dateToCal.add(Calendar.DATE, noDays);

		long milliseconds1 = dateFromCal.getTimeInMillis();
		long milliseconds2 = dateToCal.getTimeInMillis();

		long diff = milliseconds2 - milliseconds1;

		
		long diffSeconds = diff / 1000;
		long diffMinutes = diff / (60 * 1000);
		long diffHours = diff / (60 * 60 * 1000);
		// Division truncates toward zero: today with noDays 1 gives 86400000 ms, or 1 day, so
		// true.
		long diffDays = diff / (24 * 60 * 60 * 1000);

		System.out.println("Time in days: " + diffDays + " days.");
		System.out.println("Current Date: Day: " + dateToCal.get(Calendar.DATE) + ", Day of Month:" + 
							dateToCal.get(Calendar.DAY_OF_MONTH) + ", Month1: " + dateToCal.get(Calendar.MONTH) 
							+ ", Year: " + dateToCal.get(Calendar.YEAR));
		
		System.out.println("Current DAte: Day:"+ dateFromCal.get(Calendar.DATE) + ", Day of Month: "
							+dateFromCal.get(Calendar.DAY_OF_MONTH) +", Month: " + dateFromCal.get(Calendar.MONTH) + ", Year: " + 
			dateFromCal.get(Calendar.YEAR));

		return diffDays > 0 ? true	: false;
	}
	}
