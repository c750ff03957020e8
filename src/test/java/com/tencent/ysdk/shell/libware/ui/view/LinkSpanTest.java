/*
 * Checks LinkSpan inside a real MsdkActivity under Robolectric. Clicking the span should show a
 * UrlDialog that is built on the activity and loads the span's URL. Drawing the span should clear
 * the underline and background and paint in the view's link color.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ysdk.shell.UrlDialog;
import com.zenranex.sdk.MsdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkSpanTest {

    @Test
    public void clickShowsUrlDialogAndSpanDrawsInLinkColor() {
        // setup() runs onCreate, so Framework already holds this activity as its context before
        // the span is clicked.
        MsdkActivity activity = Robolectric.buildActivity(MsdkActivity.class).setup().get();
        LinkSpan span = new LinkSpan("https://example.com/terms");
        SpannableString text = new SpannableString("用户协议");
        text.setSpan(span, 0, text.length(), 0);
        TextView view = new TextView(activity);
        view.setText(text);
        activity.setContentView(view);

        span.onClick(view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UrlDialog);
        assertTrue(dialog.isShowing());
        // Dialog wraps the context it is given in a theme wrapper, so the activity is compared
        // with the base context rather than with getContext() itself.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // UrlDialog's setContentView makes the WebView the only child of the content frame, hence
        // child 0.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertEquals("https://example.com/terms",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        dialog.dismiss();

        // The paint starts as a copy of the view's paint with an underline and a yellow background
        // added, so the asserts show that updateDrawState clears both rather than leaving them as
        // they were.
        TextPaint paint = new TextPaint();
        paint.set(view.getPaint());
        paint.setUnderlineText(true);
        paint.bgColor = Color.YELLOW;
        span.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(0, paint.bgColor);
        assertEquals(view.getLinkTextColors().getDefaultColor(), paint.getColor());
        // A nonzero alpha shows the link color is visible and not a transparent zero.
        assertNotEquals(0, Color.alpha(paint.getColor()));
    }
}
