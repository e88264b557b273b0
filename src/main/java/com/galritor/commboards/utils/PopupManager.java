/*
 * Shows a full-screen yes/no confirmation popup built from a caller-chosen layout. The show method
 * fills in the warning text and button labels, attaches the caller's listeners and centers the
 * popup. It returns the popup, so the caller can dismiss it later.
 */
package com.galritor.commboards.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galritor.commboards.R;

public class PopupManager {

    private final Context context;

    public PopupManager(Context context) {
        this.context = context;
    }

    /**
     * The layout must contain views with ids confirm, cancel and warning, which are looked up
     * below.
     */
    public PopupWindow show(View relativeView, int popupLayout, String warning, String buttonYes, String buttonNo, View.OnClickListener yesListener, View.OnClickListener cancelListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent view; the PopupWindow then sizes it to MATCH_PARENT in both
        // directions.
        View popupView = layoutInflater.inflate(popupLayout, null);
        Button btnConfirm = popupView.findViewById(R.id.confirm);
        Button btnCancel = popupView.findViewById(R.id.cancel);
        // The final true makes the popup focusable, so it takes input while it is shown.
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView warningText = popupView.findViewById(R.id.warning);
        warningText.setText(warning);
        btnConfirm.setText(buttonYes);
        btnCancel.setText(buttonNo);
        // The listeners are attached as given and are not wrapped to dismiss the popup; the
        // returned PopupWindow is what the caller can dismiss.
        btnConfirm.setOnClickListener(yesListener);
        btnCancel.setOnClickListener(cancelListener);
        popup.showAtLocation(relativeView, Gravity.CENTER, 0, 0);
        return popup;
    }

}
