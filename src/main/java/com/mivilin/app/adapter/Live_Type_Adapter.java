/*
 * Binds each Live_Type_Data category to one grid cell: the category name is set as text and Glide
 * loads the cover image, fading it in.
 */
package com.mivilin.app.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivilin.app.R;
import com.mivilin.app.entity.Live_Type_Data;

import java.util.List;

/**
 * 直播分类界面的滚动列表
 */
public class Live_Type_Adapter extends BaseQuickAdapter<Live_Type_Data, BaseViewHolder> {

    public Live_Type_Adapter(int layoutResId, @Nullable List<Live_Type_Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Live_Type_Data item) {
        helper.setText(R.id.live_type_name, item.getLive_type_name());
        // The same placeholder is used while loading and on failure, so a cover that fails to load
        // leaves the default image in place. dontTransform keeps Glide from cropping the image to
        // the view's scale type.
        RequestOptions options = new RequestOptions().dontTransform().placeholder(R.drawable.image_live_type_zhanwei).error(R.drawable.image_live_type_zhanwei);
        Glide.with(mContext).load(item.getLive_type_cover()).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.live_type_cover));
    }
}
