/*
 * Supplies an indeterminate progress dialog carrying the search message, built again whenever the
 * fragment framework asks for its dialog.
 */
package com.app.smartplayer.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.app.smartplayer.R;

/**
 * Spinner that DeviceSelector shows while it searches for TVs.
 */
public class WaitDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate, because the search has no known length or progress to report.
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.search_device));
        return dialog;
    }
}
