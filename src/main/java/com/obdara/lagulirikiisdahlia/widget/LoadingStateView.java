/*
 * Switches three views between the loading, message and hidden states. Each method sets all three
 * visibilities, so the result never depends on the call before it. The Context argument is not
 * stored.
 */
package com.obdara.lagulirikiisdahlia.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * The loading area of a list screen: the spinner, a message, or nothing.
 */
public class LoadingStateView {

    private RelativeLayout container;
    private AVLoadingIndicatorView spinner;
    private TextView message;

    public LoadingStateView(Context context, RelativeLayout container, AVLoadingIndicatorView spinner, TextView message) {
        this.container = container;
        this.spinner = spinner;
        this.message = message;
    }

    /**
     * Loading state: container and spinner visible, message hidden.
     */
    public void show() {
        container.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    /**
     * Everything is hidden so the list below can be seen.
     */
    public void hide() {
        container.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
    }

    /**
     * The message takes the spinner's place; the container stays visible so the message can be
     * seen.
     */
    public void showError(String text) {
        message.setText(text);
        container.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
    }
}
