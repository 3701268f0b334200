/*
 * Removes square brackets, characters in the Unicode private use range U+E000 to U+F8FF, and three
 * further code points from typed or pasted text. It lowercases the text only when it has removed
 * something.
 */
package com.norverex.android.text;

import android.text.InputFilter;
import android.text.Spanned;

public class GroupNameInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		StringBuilder builder = new StringBuilder(source);
		int disallowedCharactersRemoved = 0;

		// Deleting shifts later characters left, so i steps back to read the new character at that
		// index and end shrinks. For "a[b" from 0 to 3, '[' at 1 is removed, i comes back to 1,
		// end becomes 2, and "ab" is returned.
		for (int i = start; i < end; i++) {
			char currentChar = builder.charAt(i);
			int charCode = currentChar;
			if (currentChar == '[' || currentChar == ']' || (charCode >= 0xE000 && charCode <= 0xF8FF) || isExtraCharFilter(charCode)) {
				builder.deleteCharAt(i);
				disallowedCharactersRemoved++;

				if (builder.length() > 0) {
					i--;
				}

				end--;
			}
		}

		// null keeps the original input unchanged
		return disallowedCharactersRemoved == 0 ? null : builder.substring(start, end).toLowerCase();
	}

	private boolean isExtraCharFilter(int charCode) {
		return charCode == 8902 || charCode == 9733 || charCode == 9734;
	}
}
