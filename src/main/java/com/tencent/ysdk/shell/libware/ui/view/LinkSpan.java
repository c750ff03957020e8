/*
 * A clickable text span that, when tapped, opens its stored URL in a dialog built with the
 * framework's shared context.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.ysdk.shell.DialogHelper;
import com.tencent.ysdk.shell.UrlDialog;
import com.tencent.ysdk.shell.framework.Framework;

public class LinkSpan extends ClickableSpan {

    private String url;

    public LinkSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(final View widget) {
        // The clicked widget is ignored, so the dialog always gets the framework's context and the
        // URL passed to the constructor.
        DialogHelper.show(new UrlDialog(Framework.getInstance().getContext(), url));
    }

    // Draws the span in the link color, without underline or background.
    @Override
    public void updateDrawState(final TextPaint ds) {
        ds.setUnderlineText(false);
        // A zero color clears any background highlight the paint arrived with.
        ds.bgColor = 0;
        ds.setColor(ds.linkColor);
    }
}
