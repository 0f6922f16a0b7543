/*
 * Shows a full-width popup that offers three choices: camera, local photo or cancel. Each choice
 * closes the popup and then notifies the listener, if one is set. A tap on the popup's root area
 * outside the buttons only closes it.
 */
package com.fendarel.xzjs.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fendarel.xzjs.R;

public class SelectPhotoPopup extends PopupWindow {

    private View mRootView;
    private Context mContext;

    /**
     * This listener can be null. Every button checks for null, so a popup with no listener still
     * closes on any tap.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SelectPhotoPopup(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_photo, null);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    private void initView() {
        // Taps that land on the buttons are handled by their own listeners, so this one only sees
        // taps elsewhere in the layout. It notifies no listener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.btn_me_select_take_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so a callback that opens the
                // camera or gallery does not leave the popup on screen.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
            }
        });
        mRootView.findViewById(R.id.tv_me_select_take_photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onCameraClick();
                }
            }
        });
        mRootView.findViewById(R.id.tv_me_select_take_photo_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onLocalClick();
                }
            }
        });
    }

    /**
     * Callbacks for the three buttons, with exactly one call per tap and always after the popup is
     * dismissed.
     */
    public interface OnItemClickListener {

        void onCancelClick();

        void onCameraClick();

        void onLocalClick();
    }
}
