/*
 * Turns touches on a RecyclerView into item click and long-press callbacks through a
 * GestureDetector. onInterceptTouchEvent feeds each event to the detector. It then stores the
 * child under the touch point and the RecyclerView in fields that the gesture callbacks read.
 * Returning false leaves scrolling and child touch handling to the RecyclerView.
 */
package fenrolix.com.taxilibrary.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    GestureDetector mGestureDetector;
    private View childView;
    private RecyclerView touchView;

    public RecyclerItemClickListener(Context context, final OnItemClickListener listener, final AbsAdapter adapter) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                if (childView != null && listener != null) {
                    // A tap on the child at position 0 is dropped when the adapter reports exactly
                    // one header extra view, so that header never produces onItemClick.
                    if (touchView.getChildPosition(childView) == 0 && adapter.getHeaderExtraViewCount() == 1) {
                        return false;
                    }

                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtil.d("onSingleTapUp", "onSingleTapUp  ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.d("onSingleTapUp", "onSingleTapUp  ACTION_UP");
                            break;
                    }
                    LogUtil.d("onSingleTapUp", "onSingleTapUp  " + touchView.getTag(R.id.headview));

                    listener.onItemClick(childView, touchView.getChildPosition(childView));

                }
                return true;
            }
            @Override
            public void onLongPress(MotionEvent ev) {
                if (childView != null && listener != null) {
                    // Long presses skip the header check that taps use, so position 0 is reported
                    // here as well.
                    listener.onLongClick(childView, touchView.getChildPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // The detector runs before childView is updated. As a result, onSingleTapUp, which fires
        // during the up event, uses the child found at the previous event. onLongPress fires
        // later, after the down event has already stored its child.
        mGestureDetector.onTouchEvent(motionEvent);
        childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        touchView = recyclerView;
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
