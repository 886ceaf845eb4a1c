/*
 * Keeps the session headers of a response in the private preferences file PREFNAME so later
 * requests can send them again. setHeaders flattens a Header array into one string and getHeaders
 * parses that string back into name-value pairs. clean deletes the string. All three share the
 * single SESSION_HEADERS entry, and the class is used through one instance created on first call.
 */
package com.sysavan.basicfit.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldator.productivity.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utility class for saving session headers. It's needed for services.
 * 
 */
public class Headers {

	private static Headers instance;
	public static final String SESSION_HEADERS = "session_headers";

	public static final String PREFNAME = "basic_fit_headers";
	/**
	 * Both delimiters contain regex metacharacters, which is why the parser wraps them in
	 * Pattern.quote before splitting.
	 */
	public static final String DELIMITER_ARRAY = "{*}";
	public static final String DELIMITER_VAL_PAIR = "<|>";

	public static Headers getInstance() {
		if (instance == null) {
			instance = new Headers();
		}
		return instance;
	}

	public void setHeaders(Context context, Header[] header) {

		// With a null context or header array nothing is written, and any previously stored
		// headers stay.
		if (context != null && header != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFNAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor se = sp.edit();
			// The old entry is removed and committed before the new string is written in a second
			// commit.
			se.remove(SESSION_HEADERS).commit();
			se.putString(SESSION_HEADERS, convertToString(header)).commit();

		}

	}

	public List<NameValuePair> getHeaders(Context context) {
		List<NameValuePair> list = null;

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFNAME,
					Context.MODE_PRIVATE);
			// A missing entry yields null, which convertToHeaderArray logs and returns as null.
			String string = sp.getString(SESSION_HEADERS, null);
			list = convertToHeaderArray(string);
		}

		return list;

	}

	public void clean(Context context) {

		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFNAME,
					Context.MODE_PRIVATE);
			sp.edit().remove(SESSION_HEADERS).commit();
		}

	}

	/**
	 * Converts the array of Headers to a String, using special delimitators.
	 * 
	 * @param header
	 *            - the session headers
	 */
	private String convertToString(Header[] header) {

		if (header != null) {
			StringBuilder sb = new StringBuilder();
			int size = header.length;
			for (int i = 0; i < size; i++) {
				Header h = header[i];
				// The pair delimiter goes between name and value and the array delimiter between
				// pairs, with none after the last: headers A=1 and B=2 give "A<|>1{*}B<|>2".
				if (i != size - 1) {
					sb.append(h.getName()).append(DELIMITER_VAL_PAIR)
							.append(h.getValue()).append(DELIMITER_ARRAY);
				} else {
					sb.append(h.getName()).append(DELIMITER_VAL_PAIR)
							.append(h.getValue());
				}
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Converts the previously saved string into a List<NameValuePair>
	 * 
	 * @param string
	 *            - the saved string with headers
	 */
	private List<NameValuePair> convertToHeaderArray(String string) {

		if (string != null) {
			List<NameValuePair> repack = new ArrayList<NameValuePair>();

			String[] split = string.split(Pattern.quote(DELIMITER_ARRAY));

			int size = split.length;

			for (int i = 0; i < size; i++) {

				// The limit keeps an empty value as an empty second part.
				String[] parseNode = split[i].split(Pattern
						.quote(DELIMITER_VAL_PAIR), -1);

				// Pairs are added in stored order, so "A<|>1{*}B<|>2" becomes [A=1, B=2].
				repack.add(new BasicNameValuePair(parseNode[0], parseNode[1]));

			}
			return repack;
		} else {
			LOG.x("convertToHeader string was null");
		}
		return null;

	}

}
