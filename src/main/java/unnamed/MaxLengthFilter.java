package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {

	final Context context;
	private int maxLength;

	public MaxLengthFilter(Context context, int maxLength) {
		this.context = context;
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Space left once the replaced range is dropped. Example: maxLength 10, dest length 8,
		// replacing 2 chars gives 10 - 6 = 4.
		final int remaining = maxLength - (dest.length() - (dend - dstart));

		// all characters will be truncated, so we just return empty text
		if (remaining <= 0)
			return "";

		// accept the input if it is shorter than the remaining space
		if (remaining >= end - start)
			return null;

		// return the maximum that is still available
		return source.subSequence(start, start + remaining);
	}

}
