/*
 * Date helpers that take their text from the app resources: a word for years chosen by the
 * number's ending, a compact elapsed-time label, yyyy-MM-dd formatting and parsing, and age in
 * whole years. getYearsSuffix reads resources through BraroRelApp, and formatElapsed reads them
 * through the AppSettings context, which must be set before it is called.
 */
package com.brarorel.core.main.util;

import android.content.Context;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.resources.StringResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * a class for function on date
 */
public class DateUtils
{
	public static String getYearsSuffix(int years)
	{
		String str_years = "";
		// The last two digits pick the form: 11 to 14 take years_old, as with 12 or 112; otherwise
		// the last digit decides, so 21 gives year, 23 gives ofyear and 25 gives years_old. A
		// negative count matches no branch and gives an empty string.
		int num_years = years % 100;
		Context context = BraroRelApp.getInstance().getApplicationContext();
		if( num_years >= 11 && num_years < 15){
			str_years = context.getResources().getString(
                    StringResources.years_old);
		}else
		{
			num_years = years % 10;
			if(num_years == 1){
				str_years = context.getResources().getString(
                        StringResources.year);
			}
			else if(num_years > 1 && num_years <= 4){
				str_years = context.getResources().getString(
                        StringResources.ofyear);
			}
			else if(num_years == 0 || num_years >= 5){
				str_years = context.getResources().getString(
						StringResources.years_old);
			}
		}		
		return str_years;
	}
	// Formats an elapsed time in seconds as a short string
	public static String formatElapsed(long span)
	{
		// Each unit is truncated from the one below it, a month counting as 30 days and a year as
		// 12 such months, and only the largest nonzero unit is shown. For 90061 seconds the
		// minutes are 1501, the hours 25 and the days 1, so the result is 1 followed by the d
		// string. A span of zero or less gives an empty string.
		long seconds = span;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		long months = days / 30;
		long years = months / 12;

		long value;
		String suffix;
		
		if (0 < years){
			value = years;
			suffix = AppSettings.getInstance().getContext().getResources().getString(
                    StringResources.y);
		}else if (0 < months){
			value = months;
			suffix = AppSettings.getInstance().getContext().getResources().getString(
                    StringResources.m);
		}else if (0 < days){
			value = days;
			suffix = AppSettings.getInstance().getContext().getResources().getString(
                    StringResources.d);
		}else if (0 < hours){
			value = hours;
			suffix = AppSettings.getInstance().getContext().getResources().getString(
                    StringResources.h);
		}else if (0 < minutes){
			value = minutes;
			suffix = AppSettings.getInstance().getContext().getResources().getString(
                    StringResources.min);
		}else if (0 < seconds){
			value = seconds;
			suffix = AppSettings.getInstance().getContext().getResources().getString(
                    StringResources.sec);
		}else{
			return "";
		}
		return String.format("%d%s", value, suffix);
	}
	public static String formatDate(Date date)
	{
		 return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
	}	
	public static Date parseDate(String d)
	{
		Date dt = null;
		// A ParseException is logged and leaves the result null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			dt = formatter.parse(d);
			System.out.println(dt);
		}
		catch (ParseException e)
		{
			Logger.logVerbose(e.getMessage());
		}
		return dt;
	}
	public static  int getAge(Date dateOfBirth)
	{
	    Calendar dob = Calendar.getInstance();
	    // A null dateOfBirth throws here. Both calendars use the device's default time zone; for
	    // someone born in June, a check in March gives the year difference minus one.
	    dob.setTime(dateOfBirth);
	    Calendar now = Calendar.getInstance();
	    int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
	    // birthday of the current year; not reached yet means one year less
	    dob.add(Calendar.YEAR, age);
	    return now.before(dob) ? age - 1 : age;
	}
}
