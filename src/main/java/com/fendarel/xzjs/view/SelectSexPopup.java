/*
 * Shows a full-width popup with male, female and cancel choices. Each choice closes the popup and
 * then notifies the listener, if one is set. A tap on the popup's root area outside the buttons
 * closes it without a callback.
 */
package com.fendarel.xzjs.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fendarel.xzjs.R;

public class SelectSexPopup extends PopupWindow {

    private View mRootView;
    private Context mContext;

    /**
     * This listener can be null. Every button checks for null first, so with no listener a choice
     * just closes the popup.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SelectSexPopup(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_sex, null);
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
        // Taps outside the three choice views reach only this handler, which closes the popup and
        // reports nothing.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.btn_me_gender_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
            }
        });
        // The male and female views get plain click listeners, and the popup is closed at once, so
        // the listener is the only place a choice is kept.
        mRootView.findViewById(R.id.rb_me_gender_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onMaleClick();
                }
            }
        });
        mRootView.findViewById(R.id.rb_me_gender_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onFemaleClick();
                }
            }
        });
    }

    /**
     * Callbacks for the three choices, with exactly one call per tap and always after the popup is
     * dismissed.
     */
    public interface OnItemClickListener {

        void onCancelClick();

        void onMaleClick();

        void onFemaleClick();
    }
}
