/*
 * Turns Device items into list rows built from one layout, which the list may recycle.
 */
package com.app.smartplayer.allshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.smartplayer.R;
import com.sec.android.allshare.Device;

/**
 * List of AllShare devices for DeviceSelector. Each row shows the TV's name, model and IP address.
 */
public class DeviceArrayAdapter extends ArrayAdapter<Device> {
    private LayoutInflater mInflater;

    public DeviceArrayAdapter(Context context) {
        // The superclass keeps this layout id for its own default view, but getView below always
        // inflates the layout itself.
        super(context, R.layout.device_list_item);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous device, so each of the three setText calls below
        // must overwrite its field. Inflating with attachToRoot false leaves attaching to the
        // list.
        View row = (convertView != null) ? convertView
                : mInflater.inflate(R.layout.device_list_item, parent, false);
        Device device = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(device.getName());
        ((TextView) row.findViewById(R.id.model)).setText(
                getContext().getString(R.string.Model) + " " + device.getModelName());
        ((TextView) row.findViewById(R.id.ip)).setText(
                getContext().getString(R.string.IP) + " " + device.getIPAddress());
        return row;
    }
}
