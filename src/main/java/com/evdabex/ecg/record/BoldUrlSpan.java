/*
 * Replaces each URLSpan in styled text with a span that draws the link in the paint's link color
 * and a bold or medium-weight typeface, with no underline. The typeface is created once into a
 * static field on the first construction and then shared by every instance. replaceUrlSpans copies
 * the text and swaps each link span in place, and fromHtmlResource feeds it HTML decoded from a
 * string resource.
 */
package com.evdabex.ecg.record;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import timber.log.Timber;

public class BoldUrlSpan extends URLSpan {
	private static final String TAG = BoldUrlSpan.class.getSimpleName();
	/**
	 * Shared by all instances; null until the first constructor call fills it through
	 * ensureTypeface.
	 */
	private static Typeface boldTypeface;

	public BoldUrlSpan(Parcel src) {
		super(src);
		ensureTypeface();
	}

	public BoldUrlSpan(String url) {
		super(url);
		ensureTypeface();
	}

	/**
	 * Runs in every constructor but only creates a typeface while the static field is null; on API
	 * 21 and above it tries the medium sans-serif family first and uses the default bold typeface
	 * when that returns null.
	 */
	private synchronized void ensureTypeface() {
		if (boldTypeface != null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			boldTypeface = createMediumTypeface();
			if (boldTypeface != null) {
				return;
			}
			Timber.w("No medium-bold typeface found.  Falling back to bold");
		}
		boldTypeface = createBoldTypeface();
	}

	private Typeface createBoldTypeface() {
		return Typeface.create((String) null, Typeface.BOLD);
	}

	@RequiresApi(21)
	private Typeface createMediumTypeface() {
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	public static Spanned fromHtmlResource(Context context, @StringRes int htmlId) {
		String encodedHtml = context.getString(htmlId);
		Spanned decodedHtml = Html.fromHtml(encodedHtml);
		return replaceUrlSpans(decodedHtml);
	}

	public static Spanned replaceUrlSpans(Spanned text) {
		// Works on a copy, so the caller's Spanned keeps its original spans.
		SpannableString ss = new SpannableString(text);
		int len = ss.length();

		URLSpan[] urlSpans = ss.getSpans(0, len, URLSpan.class);
		if (urlSpans != null) {
			for (URLSpan span : urlSpans) {
				int spanStart = ss.getSpanStart(span);
				int spanEnd = ss.getSpanEnd(span);
				ss.removeSpan(span);
				// The new span covers the old span's exact start and end, so the linked text range
				// is unchanged; only the URL string is carried over.
				ss.setSpan(new BoldUrlSpan(span.getURL()), spanStart, spanEnd, Spanned.SPAN_POINT_POINT);
			}
		}

		return ss;
	}

	/**
	 * Sets only color and typeface and never turns on underlining; linkColor comes from whatever
	 * view draws the span.
	 */
	@Override public void updateDrawState(TextPaint ds) {
		// No underline
		ds.setColor(ds.linkColor);
		ds.setTypeface(boldTypeface);
	}
}
