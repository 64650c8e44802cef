/*
 * Feeds an AdapterView with video entries. Each row shows a Glide-loaded thumbnail and a play
 * button that opens VideoPlayActivity with the video and thumbnail URLs. Both URLs are built from
 * RequestUrl.imgUrl() and the entry's id and file names. The given list is held as passed, and the
 * adapter itself never calls notifyDataSetChanged.
 */
package com.rentefen.fishseed.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.api.RequestUrl;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.activity.VideoPlayActivity;
import com.rentefen.fishseed.ui.bean.Videos;

import java.util.List;

/**
 * 视频的数据适配器
 */
public class VideosAdapter extends BaseAdapter {

    private List<Videos.Data.Content> data;
    private Activity context;

    public VideosAdapter(List<Videos.Data.Content> data, Activity context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow position rather than entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (data.get(position) != null) {
            final Videos.Data.Content d = data.get(position);
            final ViewHolder viewHolder;
            // A new row is inflated and its two image views are cached in the tag. A recycled row
            // reads them back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // For id 7, picture "p.jpg" and video "v.mp4" the thumbnail is imgUrl() +
            // "product/product/7/L/p.jpg" and the video is imgUrl() + "product/product/7/v.mp4".
            final String url = RequestUrl.imgUrl() + "product/product/" + d.getId() + "/L/" + d.getPicName();
            final String urlVideo = RequestUrl.imgUrl() + "product/product/" + d.getId() + "/" + d.getVideoName();


            Log.e(getClass().getSimpleName(), "--url-" + url + "\n-urlVideo--" + urlVideo);
            //加载视频缩略图
            int id_Img_Error = R.mipmap.ic_play_1;
            // Positions 0 to 3 get ic_play_1 to ic_play_4 as placeholder and error image. Position
            // 4 and above keep the default ic_play_1.
            switch (position) {
                case 0:
                    id_Img_Error = R.mipmap.ic_play_1;
                    break;
                case 1:
                    id_Img_Error = R.mipmap.ic_play_2;
                    break;
                case 2:
                    id_Img_Error = R.mipmap.ic_play_3;
                    break;
                case 3:
                    id_Img_Error = R.mipmap.ic_play_4;
                    break;
            }
            Glide.with(context).load(url).placeholder(id_Img_Error).error(id_Img_Error).into(viewHolder.iv_img);
            // The listener is reset on each bind, so a recycled row plays the URLs of its current
            // entry.
            viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转展示
                    VideoPlayActivity.startActivity(context, urlVideo, url);
                }
            });
            return convertView;
        }
        return null;
    }


    private class ViewHolder {
        ImageView iv_img;
        ImageView iv_play;
    }
}
