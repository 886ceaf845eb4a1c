package com.sysavan.basicfit.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.stream.JsonReader;
import com.sysavan.basicfit.entities.GroupLesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/** The group-lesson page reads the server's lessons one object at a time from a stream. */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	@Test
	public void readsTheLessonFieldsAndSkipsEverythingElse() throws Exception {
		// Fields the parser does not read hold nested objects, arrays, a null and a boolean; each
		// must be skipped whole or the reader loses its place.
		JsonReader reader = new JsonReader(new StringReader("["
				+ "{\"id\":5,\"title\":\"Spinning\",\"trainer\":{\"name\":\"Eva\",\"tags\":[1,{\"a\":[]}]},"
				+ "\"description\":\"Fietsen op muziek\",\"rooms\":[[\"A\"],{\"b\":null}],\"start\":1400000000,\"full\":false},"
				+ "{\"start\":1400003600,\"extra\":{},\"title\":\"Yoga\"}"
				+ "]"));
		JSONParser parser = new JSONParser();
		// The parser is handed a reader positioned at the start of an object inside the array.
		reader.beginArray();

		GroupLesson first = parser.getLessonFromJSONReader(reader);
		assertEquals("Spinning", first.getTitle());
		assertEquals("Fietsen op muziek", first.getDescription());
		assertEquals(1400000000L, first.getStartTime());

		// the reader is left right after the first object, so the next lesson reads cleanly
		GroupLesson second = parser.getLessonFromJSONReader(reader);
		assertEquals("Yoga", second.getTitle());
		// A lesson without a description field keeps null.
		assertEquals(null, second.getDescription());
		assertEquals(1400003600L, second.getStartTime());
		reader.endArray();
	}

	@Test
	public void aNullFieldIsSkippedAndTheRestIsRead() throws Exception {
		JsonReader reader = new JsonReader(new StringReader(
				"{\"title\":null,\"description\":\"Fietsen\",\"start\":1400000000}")) {
			private int names;

			// Ten is well above the three field names; a parser that leaves the null title
			// unconsumed fails with an AssertionError instead of hanging.
			@Override
			public String nextName() throws java.io.IOException {
				// three fields take three names; a reader stuck on one value asks again and again
				if (++names > 10) {
					throw new AssertionError("the lesson's fields are read over and over");
				}
				return super.nextName();
			}
		};
		GroupLesson lesson = new JSONParser().getLessonFromJSONReader(reader);
		assertEquals(null, lesson.getTitle());
		assertEquals("Fietsen", lesson.getDescription());
		assertEquals(1400000000L, lesson.getStartTime());
	}
}
