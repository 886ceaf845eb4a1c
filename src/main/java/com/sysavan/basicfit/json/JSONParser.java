package com.sysavan.basicfit.json;

import com.sysavan.basicfit.entities.GroupLesson;
import com.google.gson.stream.JsonReader;

/**
 * Parsing of VO objects.
 */
public class JSONParser {

	public static String TAG = JSONParser.class.getSimpleName();

	/**
	 * Reads one lesson object; unknown keys are skipped. A bad field is logged and the loop moves
	 * on, so the result may be partly filled and is never null.
	 */
	public GroupLesson getLessonFromJSONReader(JsonReader jsonReader) {
		GroupLesson lesson = new GroupLesson();
		try {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {

				try {
					String tokenName = jsonReader.nextName();
					if (tokenName.equals("title")) {
						lesson.setTitle(jsonReader.nextString());
					} else if (tokenName.equals("description")) {
						lesson.setDescription(jsonReader.nextString());
					} else if (tokenName.equals("start")) {
						lesson.setStart(jsonReader.nextLong());
					} else {
						jsonReader.skipValue();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// The value that could not be read (a null, say) is still there; skip it so the
					// loop moves on to the next name.
					jsonReader.skipValue();
				}
			}
			jsonReader.endObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lesson;
	}

}
