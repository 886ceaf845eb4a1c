package com.seldator.productivity;

import android.widget.EditText;

/**
 * Checks an EditText's text when asked: it must not be empty (unless empty is allowed) and,
 * when a pattern is given, must match it.
 */
public class TextValidator {

	private EditText editText;
	private String pattern;
	private boolean emptyAllowed;

	public TextValidator(EditText editText, String pattern, boolean emptyAllowed) {
		this.editText = editText;
		this.pattern = pattern;
		this.emptyAllowed = emptyAllowed;
	}

	public boolean getOk() {
		// Trimming makes spaces-only input count as empty, and matches() needs the pattern to
		// cover the whole trimmed text.
		String text = editText.getText().toString().trim();
		if (text.length() == 0) {
			return emptyAllowed;
		}
		return pattern == null || text.matches(pattern);
	}
}
