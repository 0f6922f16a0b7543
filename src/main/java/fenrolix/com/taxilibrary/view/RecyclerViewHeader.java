/*
 * Places a header view over a RecyclerView and keeps it lined up with the list. attachTo adds the
 * header to the list's parent, or wraps both in a new FrameLayout, and then sets up three hooks.
 * An item decoration pushes the first item down by the header's height. A scroll listener moves
 * the header up by the list's scroll offset. A layout listener re-runs the decorations when the
 * header's height changes.
 */
package fenrolix.com.taxilibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表头部：盖在 RecyclerView 顶部，第一项让出头部的高度，列表滚动时头部随之移动
 */
public class RecyclerViewHeader extends FrameLayout {
    /**
     * The list the header follows; attachTo sets it, and the layout-change listener reads it.
     */
    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    /**
     * Inflates layoutRes straight into the new header, so the layout's root views become the
     * header's children.
     */
    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        inflate(context, layoutRes, header);
        return header;
    }

    public void attachTo(RecyclerView recycler) {
        recyclerView = recycler;
        ViewGroup parent = (ViewGroup) recycler.getParent();
        ViewGroup.LayoutParams lp = recycler.getLayoutParams();
        // The copied params keep the list's own rules and margins, and only the height becomes
        // WRAP_CONTENT. Adding at the list's index + 1 draws the header above the list.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parent.addView(this, parent.indexOfChild(recycler) + 1, params);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
            parent.addView(this, parent.indexOfChild(recycler) + 1, params);
        } else {
            // Other parents can't overlay: the list and the header go into a frame in the list's place.
            int index = parent.indexOfChild(recycler);
            parent.removeView(recycler);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(recycler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            parent.addView(frame, index, lp);
        }
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only adapter position 0 gets the gap, and getHeight() is 0 until the header has
                // been laid out.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = getHeight();
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: after the list scrolls 120 px, computeVerticalScrollOffset returns 120
                // and the header sits at -120, moving with the first item.
                setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of height matters. RecyclerView keeps item offsets until
                // invalidateItemDecorations is called, so without this the first item would keep
                // the old gap.
                if (bottom - top != oldBottom - oldTop) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
    }
}
