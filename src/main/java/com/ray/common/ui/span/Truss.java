/*
 * Collects styled text. pushSpan records the current length as a span's start, and append adds
 * text. popSpan closes the most recently pushed span at the current end. build closes any still
 * open, innermost first, and returns the builder itself.
 */
package com.ray.common.ui.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/** A SpannableStringBuilder wrapper: spans pushed cover the text appended after them until popped or built. */
public class Truss {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<>();

    public Truss append(String text) {
        builder.append(text);
        return this;
    }

    public Truss pushSpan(Object span) {
        stack.addLast(new Span(builder.length(), span));
        return this;
    }

    public Truss popSpan() {
        Span span = stack.removeLast();
        // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it but not text added at
        // its end. With nothing pushed, removeLast throws NoSuchElementException.
        builder.setSpan(span.span, span.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
