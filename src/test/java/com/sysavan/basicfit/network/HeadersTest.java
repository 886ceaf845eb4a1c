/*
 * Checks the round trip of session headers through Headers: pairs stored for a context are read
 * back by getHeaders in the order given, a second setHeaders replaces the whole set rather than
 * adding to it, and after clean there is nothing left to read.
 */
package com.sysavan.basicfit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The session headers the login gets are stored and sent again by later requests and the keep-alive service. */
@RunWith(RobolectricTestRunner.class)
public class HeadersTest {

	/**
	 * The Robolectric application is the Context for both storing and reading, so the two sides
	 * meet in the same storage.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sessionHeadersAreSavedReplacedAndCleaned() {
		Headers headers = Headers.getInstance();
		headers.setHeaders(context, new Header[] {
				new BasicHeader("Set-Cookie", "SESSION=abc123; Path=/; HttpOnly"),
				new BasicHeader("X-Token", "t=1,2") });

		List<NameValuePair> read = headers.getHeaders(context);
		// Two headers in, two pairs out; values holding semicolons, commas or equals signs come
		// back whole, not split into parts.
		assertEquals(2, read.size());
		assertEquals("Set-Cookie", read.get(0).getName());
		assertEquals("SESSION=abc123; Path=/; HttpOnly", read.get(0).getValue());
		assertEquals("X-Token", read.get(1).getName());
		assertEquals("t=1,2", read.get(1).getValue());

		// a new login replaces every stored header
		headers.setHeaders(context, new Header[] { new BasicHeader("Set-Cookie", "SESSION=def456") });
		read = headers.getHeaders(context);
		assertEquals(1, read.size());
		assertEquals("SESSION=def456", read.get(0).getValue());

		headers.clean(context);
		// After clean, getHeaders yields null rather than an empty list, so callers must check for
		// null.
		assertNull(headers.getHeaders(context));
	}

	@Test
	public void aHeaderWithAnEmptyValueIsReadBack() {
		Headers headers = Headers.getInstance();
		headers.setHeaders(context, new Header[] { new BasicHeader("Cookie", "") });
		List<NameValuePair> read = headers.getHeaders(context);
		assertEquals(1, read.size());
		assertEquals("Cookie", read.get(0).getName());
		// An empty value is kept as an empty string, not dropped, so the pair count stays one.
		assertEquals("", read.get(0).getValue());
	}
}
