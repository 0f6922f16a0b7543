/*
 * Popup list of devices in which each row shows a name and an address. setDeviceList copies the
 * given devices into the window's own list and refreshes the adapter, which reads its rows
 * directly from that list. Tapping a row closes the popup and then hands the chosen Device to the
 * listener set with setOnDeviceClickListener.
 */
package com.fendarel.xzjs.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarel.xzjs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的按摩设备列表，点击一项回调 OnDeviceClickListener 并关闭
 */
public class MassagerDeviceListPopupWindow extends PopupWindow {

    private final Context mContext;
    /**
     * The window's own copy of the devices; the adapter and the row click both index into it, and
     * it is changed only in setDeviceList, which notifies the adapter afterwards.
     */
    private final List<Device> mDevices = new ArrayList<>();
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private OnDeviceClickListener mListener;

    public MassagerDeviceListPopupWindow(Context context) {
        super(context);
        mContext = context;
        // The view is inflated with no parent because the popup has none yet, so the root's layout
        // parameters are not applied; the width and height set below are used instead.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_massager_device_list, null);
        ListView listView = view.findViewById(R.id.lv_device);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device is read by the clicked position before dismissing, while the list
                // still backs the rows.
                Device device = mDevices.get(position);
                // The popup closes before the listener runs, and also when no listener is set.
                dismiss();
                if (mListener != null) {
                    mListener.onDeviceClick(device);
                }
            }
        });
        setContentView(view);
        // Full screen width, with the height wrapping the list.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside touchable, together with a non-null background, lets the back key
        // and taps outside close the popup; the transparent drawable supplies that background
        // without painting anything.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDeviceList(List<Device> devices) {
        mDevices.clear();
        // Clearing first means repeated calls replace the rows instead of appending to them.
        mDevices.addAll(devices);
        // The adapter must be notified after every change so the ListView does not keep a stale
        // count.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

    /**
     * Plain holder for one device; both fields are null until set and are shown as given.
     */
    public static class Device {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is offered;
            // passing parent with attachToRoot false applies its layout parameters without adding
            // the row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_massager_device, parent, false);
            }
            Device device = mDevices.get(position);
            ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getName());
            ((TextView) convertView.findViewById(R.id.tv_device_address)).setText(device.getAddress());
            return convertView;
        }
    }
}
