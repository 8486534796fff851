/*
 * List adapter with two row layouts chosen by kind. Kind 0 rows show an UnknownTagSearchVO: its
 * privacy id in hex, up to five scan time and RSSI pairs, and its raw toString(). Any other kind
 * shows a HelperEventVO: device id, add time and history. The items, inflater and logger fields
 * are not set by the constructor, so the owner must assign them before the adapter is attached.
 * getCount and getItemId behave the same for both kinds.
 */
package com.samsung.android.fme.uta;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.settings.elvevio.HelperEventVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.bouncycastle.util.encoders.Base64;

public final class DeviceListAdapter extends BaseAdapter {
    /**
     * Must hold only the element type that kind expects, because getItem and getView cast each
     * entry without a check.
     */
    public ArrayList items;
    public LayoutInflater inflater;
    public FmmLogger logger;
    public final int kind;

    public DeviceListAdapter(int kind) {
        super();
        this.kind = kind;
    }

    public int getCount() {
        switch(kind) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    public Object getItem(int position) {
        switch(kind) {
            case 0:
                return (UnknownTagSearchVO) items.get(position);
            default:
                return (HelperEventVO) items.get(position);
        }
    }

    public long getItemId(int position) {
        switch(kind) {
            case 0:
                // The row position serves as the id, so ids are not stable when the list is
                // reordered.
                return ((long)position);
            default:
                return ((long)position);
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
       switch(kind) {
            case 0:
                this.logger.debug("getView : " + position + ", " + ((UnknownTagSearchVO) this.items.get(position)).getPrivateId());

                // A new row is inflated on every call, and the recycled view passed in is not
                // reused.
                View convertView = this.inflater.inflate(R.layout.device_list_item, parent, false);

                // Both kinds fill the same three views but put different data in them. Kind 0 puts
                // the privacy id in tv_mood, while the other kind puts the date there.
                TextView txtPrivacyId = convertView.findViewById(R.id.tv_mood);
                TextView txtDetail = convertView.findViewById(R.id.ispNameTextView);
                TextView txtRaw = convertView.findViewById(R.id.tv_sounds);

                // The privacy id is stored as Base64 and shown as hex bytes, with a 1-based index.
                // Row 0 starts "[ 1 ] PrivacyID : ".
                txtPrivacyId.setText("[ " + (position + 1) + " ]" + " PrivacyID : " + DeviceUtil.toHexString(Base64.decode(((UnknownTagSearchVO) this.items.get(position)).getPrivateId())));
                txtPrivacyId.setTextColor(Color.RED);

                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                // Times are shown in UTC. The 'Z' in the pattern is literal text,
                // not a zone marker.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                StringBuilder builder = new StringBuilder();
                builder.append("\n[1](time, rssi) : ");
                // A time of 0 or an RSSI of 0 marks an empty slot and prints nothing. For example,
                // slot 0 with time 0 and RSSI -60 renders "[1](time, rssi) : , -60".
                builder.append((((UnknownTagSearchVO) this.items.get(position)).getScannedTime(0) == 0L ? "" : sdf.format(new Date(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(0)))));
                builder.append(((UnknownTagSearchVO) this.items.get(position)).getRssi(0) == 0 ? "" : ", " + ((UnknownTagSearchVO) this.items.get(position)).getRssi(0));
                builder.append("\n");
                builder.append("[2](time, rssi) : ");

                builder.append(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(1) == 0L ? "" : sdf.format(new Date(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(1))));
                builder.append(((UnknownTagSearchVO) this.items.get(position)).getRssi(1) == 0 ? "" : ", " + ((UnknownTagSearchVO) this.items.get(position)).getRssi(1));
                builder.append("\n");
                builder.append("[3](time, rssi) : ");

                builder.append(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(2) == 0L ? "" : sdf.format(new Date(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(2))));
                builder.append(((UnknownTagSearchVO) this.items.get(position)).getRssi(2) == 0 ? "" : ", " + ((UnknownTagSearchVO) this.items.get(position)).getRssi(2));
                builder.append("\n");
                builder.append("[4](time, rssi) : ");
                builder.append(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(3) == 0L ? "" : sdf.format(new Date(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(3))));

                builder.append(((UnknownTagSearchVO) this.items.get(position)).getRssi(3) == 0 ? "" : ", " + ((UnknownTagSearchVO) this.items.get(position)).getRssi(3));
                builder.append("\n");
                builder.append("[5](time, rssi) : ");
                builder.append(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(4) == 0L ? "" : sdf.format(new Date(((UnknownTagSearchVO) this.items.get(position)).getScannedTime(4))));
                builder.append(((UnknownTagSearchVO) this.items.get(position)).getRssi(4) == 0 ? "" : ", " + ((UnknownTagSearchVO) this.items.get(position)).getRssi(4));

                builder.append("\n");
                txtDetail.setText(builder.toString());
                // The last view shows the item's full toString() as raw data.
                txtRaw.setText(((UnknownTagSearchVO)this.items.get(position)).toString());

                return convertView;
            default:
                // Rows past the end of the list get null instead of a view.
                if(position > this.items.size()) {
                    return null;
                }
                this.logger.verbose("getView : " + position + ", " + ((HelperEventVO) this.items.get(position)).getDeviceId());
                View convertView2 = this.inflater.inflate(R.layout.device_list_item, parent, false);

                TextView txtDeviceId = convertView2.findViewById(R.id.ispNameTextView);
                TextView txtDate = convertView2.findViewById(R.id.tv_mood);
                TextView txtHistory = convertView2.findViewById(R.id.tv_sounds);

                txtDeviceId.setText(((HelperEventVO) this.items.get(position)).getDeviceId());
                // This branch formats in the device's default time zone rather than UTC, although
                // the pattern still prints a literal 'Z'.
                SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                dfm.setTimeZone(TimeZone.getDefault());
                txtDate.setText(dfm.format(new Date(((HelperEventVO) this.items.get(position)).getAddTime())));
                txtHistory.setText(((HelperEventVO) this.items.get(position)).getHistory());

                // Dropped events show their device id in red and all others in blue.
                txtDeviceId.setTextColor(((HelperEventVO) this.items.get(position)).isDropped() ? Color.RED : Color.BLUE);
                return convertView2;
        }
    }
}
