/*
 * Binds each Live_Data room to one row of the live list. The room title, streamer name and
 * audience text go into text views, and Glide loads the cover and the streamer avatar into image
 * views in the background. The row layout passed to the constructor must contain every view id
 * used in convert.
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
import com.mivilin.app.entity.Live_Data;

import java.util.List;

/**
 * 直播界面的滚动列表
 */
public class Live_Adapter extends BaseQuickAdapter<Live_Data, BaseViewHolder> {

    public Live_Adapter(int layoutResId, @Nullable List<Live_Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Live_Data item) {
        helper.setText(R.id.live_name, item.getLive_name());
        helper.setText(R.id.live_anchor_name, item.getLive_anchor_name());
        helper.setText(R.id.live_audience, "观众：" + item.getLive_audience());
        // dontTransform stops Glide from cropping the image to the view's scale type. The
        // placeholder shows while the cover loads, and the error image replaces it if loading
        // fails.
        RequestOptions coverOptions = new RequestOptions().dontTransform().placeholder(R.drawable.image_live_zhanwei).error(R.drawable.image_live_error);
        Glide.with(mContext).load(item.getLive_image_url()).apply(coverOptions).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.live_cover));
        RequestOptions avatarOptions = new RequestOptions().dontTransform().placeholder(R.drawable.icon_avatar_zhanwei).error(R.drawable.icon_avatar_zhanwei);
        Glide.with(mContext).load(item.getLive_anchor_avatar()).apply(avatarOptions).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.live_anchor_avatar));
    }
}
