/*
 * Custom dialog built on the app's alert layout, plus a builder that collects settings and applies
 * them in create. The constructor finds every part of the layout once and hides the optional
 * parts, and the setters fill and reveal them. Buttons pass clicks to a DialogInterface listener
 * with BUTTON_NEGATIVE or BUTTON_POSITIVE, or just dismiss. create applies the custom view first,
 * then the message, buttons, cancelability, and window width and gravity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.videodownloader.supervideodownloader.R;

/**
 * Dialog with an icon, a title, a scrollable body (a message by default) and up to two buttons.
 * The message and the buttons stay hidden until they are set.
 */
public class AlertDialogHelper extends Dialog {
    /**
     * setTitleText casts this view to TextView, so the alert_title view in the layout has to be
     * one.
     */
    public View titleView;
    public ImageView iconView;
    public View scrollView;
    /**
     * Container inside the scroll area; setBodyView clears it and puts the custom view in its
     * place.
     */
    public ViewGroup contentView;
    public TextView messageView;
    public TextView negativeView;
    public TextView positiveView;

    public AlertDialogHelper(Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.dialog_alert);
        titleView = findViewById(R.id.alert_title);
        iconView = findViewById(R.id.alert_icon);
        scrollView = findViewById(R.id.alert_scroll);
        contentView = findViewById(R.id.alert_content);
        messageView = findViewById(R.id.alert_message);
        negativeView = findViewById(R.id.alert_negative);
        positiveView = findViewById(R.id.alert_positive);
        messageView.setVisibility(View.GONE);
        negativeView.setVisibility(View.GONE);
        positiveView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        ((TextView) titleView).setText(title);
    }

    public void setMessage(int resId) {
        // getText keeps any styling from the string resource, which getString would drop.
        setMessageText(getContext().getText(resId));
    }

    public void setMessageText(CharSequence message) {
        // A null message still reveals the area, left empty; the builder's showMessage relies on
        // this.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // The body view takes the place of the message inside the scroll area.
    public void setBodyView(View body) {
        contentView.removeAllViews();
        // The body takes the full width and its own content height inside the container.
        contentView.addView(body, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDismissible(boolean dismissible) {
        // Passing false also stops the back key and touches outside from closing the dialog.
        setCancelable(dismissible);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        bindButton(negativeView, textRes, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        bindButton(positiveView, textRes, listener, DialogInterface.BUTTON_POSITIVE);
    }

    // A null listener makes the button just close the dialog.
    private void bindButton(TextView button, int textRes, DialogInterface.OnClickListener listener, int which) {
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        // The listener receives this dialog and which, and must dismiss the dialog itself if it
        // should close; BookmarkEditDialog does so.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Settings are public fields set directly, such as contentView, bottomDialog, width and
     * gravity, besides the two chainable button setters.
     */
    public static class AlertDialogBuilder {
        public Context context;
        public String message;
        // Shows the message area even without a message, for one set later with setMessage.
        public boolean showMessage;
        /**
         * Defaults to true, so the back key closes the dialog unless this is turned off.
         */
        public boolean cancelable = true;
        // Window width in px; 0 keeps the theme's width.
        public int width;
        // A custom view: the whole dialog when bottomDialog is set, else the body above the buttons.
        public View contentView;
        public boolean bottomDialog;
        // Window gravity; 0 keeps the theme's (centred).
        public int gravity;
        /**
         * 0 means no button; create adds only the buttons whose text resource is set.
         */
        public int negativeRes;
        public int positiveRes;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            negativeRes = textRes;
            negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveRes = textRes;
            positiveListener = listener;
            return this;
        }

        public AlertDialogHelper create() {
            AlertDialogHelper dialog = new AlertDialogHelper(context);
            // The custom view goes in before the message and buttons are applied.
            if (contentView != null && bottomDialog) {
                dialog.setContentView(contentView);
            } else if (contentView != null) {
                dialog.setBodyView(contentView);
            }
            // With message null and showMessage true, an empty message area is shown.
            if (message != null || showMessage) {
                dialog.setMessageText(message);
            }
            if (negativeRes != 0) {
                dialog.setNegativeButton(negativeRes, negativeListener);
            }
            if (positiveRes != 0) {
                dialog.setPositiveButton(positiveRes, positiveListener);
            }
            dialog.setCancelable(cancelable);
            // The window is configured before show, so its size and gravity apply on first
            // display.
            Window window = dialog.getWindow();
            // The height stays WRAP_CONTENT; for example, width 600 gives a window 600 px wide and
            // as tall as its content.
            if (width > 0) {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (gravity != 0) {
                window.setGravity(gravity);
            }
            return dialog;
        }

        public AlertDialogHelper show() {
            // Same as create followed by show; the shown dialog is returned so the caller can
            // dismiss it later.
            AlertDialogHelper dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
