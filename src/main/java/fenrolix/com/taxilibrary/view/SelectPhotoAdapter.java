/*
 * Binds a list of Bitmap items to rows built from item_suggest_add_photo by overriding the
 * view-type, holder-creation and binding hooks of BaseAdapter.
 */
package fenrolix.com.taxilibrary.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.activitys.BaseActivity;

public class SelectPhotoAdapter
        extends BaseAdapter<Bitmap, SelectPhotoAdapter.CityHolder> {

    private static final String TAG = "BusLineAdapter";
    private BaseActivity mActivity;
    private String selectCityName;

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    public SelectPhotoAdapter(BaseActivity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public int getCustomViewType(int position) {
        // Every position reports type 0, so all rows share one holder type and the viewType passed
        // to createCustomViewHolder is not consulted.
        return 0;
    }

    @Override
    public CityHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(parent, R.layout.item_suggest_add_photo);
    }

    @Override
    public void bindCustomViewHolder(CityHolder holder, final int position) {
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    class CityHolder extends BaseHolder {
        public ImageView photo;
        public View root;

        public CityHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            // BaseHolder receives the parent and layout id; photo is then fetched through getView
            // using the image view id.
            photo = (ImageView) getView(R.id.iv_suggest_image_view);
        }



    }

}
