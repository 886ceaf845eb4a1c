/*
 * Represents a calendar date as plain day, month and year integers. It formats them through
 * getDate and rebuilds them from fixed-width strings through PDateParser. Static helpers read the
 * current time, or a field of a given time, through a shared static Calendar. Values are stored as
 * given, with no range checks. Parceling writes day, month and year in that order, and the private
 * Parcel constructor reads them back in the same order.
 */
package com.seldator.productivity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This is a class that can represent one single date(day, month, year) and offers a series of methods to do computational work with quick and easy syntax.
 * To use PDate, you can just create a new instance of PDate: PDate mDate = new PDate(...)
 * 
 */
public class PDate implements Parcelable{
	
	/**
	 * Format codes accepted by getDate and PDateParser: DATE_INTERNAL is year-month-day, DATE_USA
	 * is month-day-year and DATE_EUR is day-month-year.
	 */
	public static final int DATE_INTERNAL = 610;
	public static final int DATE_USA = 611;
	public static final int DATE_EUR = 612;
	public static final String DATE_SEPARATOR = "/";
	/**
	 * Field codes checked by add; they are distinct from the Calendar field constants that get
	 * expects.
	 */
	public static final int DAY = 322;
	public static final int MONTH = 323;
	public static final int YEAR = 324;
	
	/**
	 * Set to a fresh Calendar and cleared again inside each static getter; it carries nothing
	 * between calls.
	 */
	private static Calendar c;
	
	public final static SimpleDateFormat date_standard = new SimpleDateFormat("yyyyMMdd");
	public final static SimpleDateFormat date_usa = new SimpleDateFormat("MM/dd/yyyy");
	public final static SimpleDateFormat date_eur = new SimpleDateFormat("dd/MM/yyyy");
	
	private int day = 0;
	private int month = 0;
	private int year = 0;
	
	public PDate(){
		
	}
	
	public PDate(int year, int month, int day){
		this.day = day;
		this.month = month;
		this.year = year;
	}

	/**
	 * PDate.get - Returns an instance of DateResult, Use it to get the required type of date
	 * @param calendar_field - a Calendar field, e.g. Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH
	 * @return DateResult - containing the string and int representation of date - DateResult.as_string and DateResult.as_int
	 */
	public static DateResult get(int calendar_field){
		c = Calendar.getInstance(); 
		c.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is returned as Calendar gives it, zero-based, so January yields 0 and
		// "00"; the overload that takes a time adds one.
		int res_int = c.get(calendar_field);
		c = null;
		
		return new DateResult(convertToString(res_int), res_int);
	}
	
	/**
	 * PDate.get - Returns an instance of DateResult, Use it to get the required type of date
	 * @param set_time_in_millis
	 * @param calendar_field - a Calendar field, e.g. Calendar.YEAR, Calendar.MONTH (returned 1-based), Calendar.DAY_OF_MONTH
	 * @return DateResult - containing the string and int representation of date - DateResult.as_string and DateResult.as_int
	 */
	public static DateResult get(long set_time_in_millis, int calendar_field){
		c = Calendar.getInstance(); 
		c.setTimeInMillis(set_time_in_millis);
		int res_int = c.get(calendar_field);
		// Makes MONTH one-based: January, which Calendar reports as 0, becomes 1 and "01".
		if(calendar_field == Calendar.MONTH) res_int++;
		c = null;
		
		return new DateResult(convertToString(res_int), res_int);
	}
	
	public static TimeResult getUNIXNowInMillis(){
		c = Calendar.getInstance(); 
		long res_long = c.getTimeInMillis();	    
		c = null;
		
		return new TimeResult(String.valueOf(res_long), res_long);
	}
	
	public static TimeResult getUNIXNowInSecs(){
		c = Calendar.getInstance(); 
		// Integer division truncates, so 1999 ms becomes 1 s.
		long res_long = c.getTimeInMillis() / 1000;
		c = null;
		return new TimeResult(String.valueOf(res_long), res_long);
	}
	
	public static DateResult getDateFromString(String date, String pattern){
		DateResult result = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			// as_int holds seconds since the epoch, parsed in the default time zone, not a
			// calendar field; a ParseException leaves the result null.
			int seconds = (int) (sdf.parse(date).getTime()/1000);
			result = new DateResult(convertToString(seconds), seconds);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Pads values below 10 to two characters: 5 gives "05", while 12 stays "12".
	 */
	public static String convertToString(long i){
		return i < 10 ?  "0" + i : "" + i;
	}
	
	public int getDay(){
		return day;
	}
	
	public void setDay(int day){
		this.day = day;
	}
	
	public int getMonth(){
		return month;
	}
	
	public void setMonth(int month){
		this.month = month;
	}
	
	public int getYear(){
		return year;
	}
	
	public void setYear(int year){
		this.year = year;
	}
	
	/**
	 * Day and month are zero-padded but the year is not, so a year below 1000 gives a string
	 * shorter than PDateParser expects. A null separator joins the parts with nothing; for
	 * example, DATE_EUR with day 5 and month 3 gives "0503" followed by the year.
	 */
	public String getDate(int format, String with_separator){
		if(format != DATE_USA && format != DATE_EUR && format != DATE_INTERNAL)
			throw new IllegalArgumentException("Settings - setDateFormat - argument must be DATE_USA or DATE_EUR or DATE_INTERNAL");
		
		String mDate = null;
		switch (format) {
		case DATE_USA:
			mDate = with_separator != null ? convertToString(month) + with_separator + convertToString(day) + with_separator + year : convertToString(month) + convertToString(day) + year;
			break;
		case DATE_EUR:
			mDate = with_separator != null ? convertToString(day) + with_separator + convertToString(month) + with_separator + year : convertToString(day) + convertToString(month) + year;
			break;
		case DATE_INTERNAL:
			mDate = with_separator != null ? year + with_separator + convertToString(month) + with_separator + convertToString(day) : year  + convertToString(month) + convertToString(day);
			break;
		default:
			break;
		}
		
		return mDate;
	}
	
	public static class PDateParser{
		
		/**
		 * Cuts fixed positions out of an 8-character string according to format. Non-digit parts
		 * make parseInt throw, which is printed and yields null, while out-of-range numbers such
		 * as month 13 are kept.
		 */
		public static PDate parse(String date, int format){
			if(date == null) throw new NullPointerException("PDateParser - date was null");
			if(date.length() != 8) throw new IllegalArgumentException("the date must have this format: yyyyMMdd or MMddyyyy or ddMMyyyy (8 characters long)");
			if(format != DATE_INTERNAL && format != DATE_EUR && format != DATE_USA)
				throw new IllegalArgumentException("PDateParse - format must be DATE_INTERNAL or DATE_EUR or DATE_USA");
			
			String year = null;
			String month = null;
			String day = null;
			
			
			switch (format) {
			case DATE_USA:
				month = date.substring(0, 2);
				day = date.substring(2, 4);
				year = date.substring(4, date.length());
				break;
			case DATE_EUR:
				day = date.substring(0, 2);
				month = date.substring(2, 4);
				year = date.substring(4, date.length());
				break;
			case DATE_INTERNAL:
				year = date.substring(0, 4);
				month = date.substring(4, 6);
				day = date.substring(6, date.length());
				break;
			default:
				break;
			}
			
			PDate p = null;
			try{
				p = new PDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
			}catch(Exception e){
				e.printStackTrace();
			}
			return p;
		}

		/**
		 * Works like the 8-character parse but with a one-character gap after each two- or
		 * four-digit part; the characters in those gaps are skipped.
		 */
		public static PDate parse(String date, char separator, int format){
			if(date == null) throw new NullPointerException("PDateParser - date was null");
			if(date.length() != 10) throw new IllegalArgumentException("the date must have this format: yyyy/MM/dd or MM/dd/yyyy or dd/MM/yyyy (10 characters long)");
			if(format != DATE_INTERNAL && format != DATE_EUR && format != DATE_USA)
				throw new IllegalArgumentException("PDateParse - format must be DATE_INTERNAL or DATE_EUR or DATE_USA");
			
			String year = null;
			String month = null;
			String day = null;
			
			
			switch (format) {
			case DATE_USA:
				month = date.substring(0, 2);
				day = date.substring(3, 5);
				year = date.substring(6, date.length());
				break;
			case DATE_EUR:
				day = date.substring(0, 2);
				month = date.substring(3, 5);
				year = date.substring(6, date.length());
				break;
			case DATE_INTERNAL:
				year = date.substring(0, 4);
				// For DATE_INTERNAL the gaps are at indexes 4 and 7, because the four-digit year
				// comes first.
				month = date.substring(5, 7);
				day = date.substring(8, date.length());
				break;
			default:
				break;
			}
			
			PDate p = null;
			try{
				p = new PDate(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
			}catch(Exception e){
				e.printStackTrace();
			}
			return p;
		}
		
	}

	/**
	 * Compares year, month and day by value; a null argument gives false.
	 */
	public boolean isEqual(PDate newDate) {
		if(newDate != null){
			if(year == newDate.getYear()){
				if(month == newDate.getMonth()){
					if(day == newDate.getDay()){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void add(int field) {
		if(field != DAY && field != MONTH && field != YEAR)
			throw new IllegalArgumentException("add - field has to be one of the following: DAY, MONTH, YEAR");
	}
	
	/**
	 * as_string is as_int passed through convertToString.
	 */
	public static class DateResult{
		
		public String as_string;
		public int as_int;
		
		public DateResult(String s, int i){
			as_string = s;
			as_int = i;
		}
	}
	
	public static class TimeResult{
		
		public String as_string;
		public long as_long;
		
		public TimeResult(String s, long i){
			as_string = s;
			as_long = i;
		}
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order day, month, year must match the Parcel constructor below, which reads the
		// fields by position.
		dest.writeInt(day);
		dest.writeInt(month);
		dest.writeInt(year);
	}
	
	private PDate(Parcel in) {  
	     day = in.readInt();
	     month = in.readInt();
	     year = in.readInt();
	}
	
	/**
	 * Parcelable requires this static CREATOR field to rebuild PDate instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PDate> CREATOR = new Parcelable.Creator<PDate>() {  
        @Override  
        public PDate createFromParcel(Parcel in) {  
            return new PDate(in);  
        }  
  
        @Override  
        public PDate[] newArray(int size) {  
            return new PDate[size];  
        }  
  
    };
	
}
