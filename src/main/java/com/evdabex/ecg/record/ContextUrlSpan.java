/*
 * Link span that keeps BoldUrlSpan's styling and opens its URL through IntentLauncher when tapped.
 * The static replaceUrlSpans mirrors BoldUrlSpan's version but builds ContextUrlSpan instances.
 * The context field is filled only when a members injector is applied, so onClick falls back to
 * the clicked view's context.
 */
package com.evdabex.ecg.record;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

public class ContextUrlSpan extends BoldUrlSpan {
    /**
     * Written by ContextUrlSpanMembersInjector; spans built by replaceUrlSpans keep null here
     * unless injection runs on them afterwards.
     */
    @Inject Context context;

    private final FragmentActivity activity;

    public static Spanned replaceUrlSpans(FragmentActivity activity, Spanned text) {
        SpannableString ss = new SpannableString(text);
        int len = ss.length();

        URLSpan[] urlSpans = ss.getSpans(0, len, URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan span : urlSpans) {
                int spanStart = ss.getSpanStart(span);
                int spanEnd = ss.getSpanEnd(span);
                ss.removeSpan(span);
                // Each new span gets the same activity and the original span's URL, over the same
                // range.
                ss.setSpan(new ContextUrlSpan(activity, span.getURL()), spanStart, spanEnd, Spanned.SPAN_POINT_POINT);
            }
        }

        return ss;
    }

    public ContextUrlSpan(FragmentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    /**
     * Opens the link with the injected context, or with the view's context when none was injected.
     */
    @Override public void onClick(View view) {
        String intentUrl = Uri.parse(getURL()).toString();
        IntentLauncher.openUrl(context != null ? context : view.getContext(), intentUrl);
    }
}
