/*
 * Shows a threat response as plain text. The view is a TextView filled with the title and the
 * formatted message of a VGThreatResponse stored among the fragment's arguments.
 */
package com.caldefen.android;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldefen.android.vguard.model.VGThreatResponse;

/** One page of the threat-response dialog: the title and message of the response in its arguments. */
public class ThreatResponseFragment extends Fragment {
    public ThreatResponseFragment() {
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        Bundle args = getArguments();
        if (args != null) {
            // Every argument is checked. If several hold a VGThreatResponse, the last one visited
            // sets the text. With no arguments, or none that match, the text stays empty.
            for (String key : args.keySet()) {
                Parcelable value = args.getParcelable(key);
                if (value instanceof VGThreatResponse) {
                    VGThreatResponse response = (VGThreatResponse) value;
                    text.setText(response.getTitle() + "\n" + response.getFormattedMessage());
                }
            }
        }
        return text;
    }
}
