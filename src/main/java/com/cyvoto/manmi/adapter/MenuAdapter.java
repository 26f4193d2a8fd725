/*
 * Shows a three-column grid of local images from "path#description" strings, decoding each file
 * from the part before "#" at a quarter of its size on every bind. The list passed to the
 * constructor is kept, not copied, so the caller's changes appear after a notify call. Clicks
 * report the adapter position to the listener, which must be set before any row is tapped.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.OnItemClickListener;

import java.util.List;

/**
 * 图片编辑页的图片网格适配器，数据为本地图片路径（"路径#描述"）
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> imagePaths;
    private OnItemClickListener mOnItemClickListener;

    public MenuAdapter(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The parent's context is cast to Activity, so the list must live in an Activity context.
        DeviceModel mdevice = Common.getDeviceData((Activity) parent.getContext());
        //三列正方形
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mdevice.width / 3));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;// 宽高设为原来的1/4
        // Example: "/sdcard/a.jpg#cat" decodes "/sdcard/a.jpg"; a string without "#" is used
        // whole. decodeFile returns null for an unreadable file, which leaves the view empty.
        Bitmap b = BitmapFactory.decodeFile(imagePaths.get(position).split("#")[0], options);
        ((ImageView) holder.itemView).setImageBitmap(b);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time; it is NO_POSITION (-1) if the row was removed
                // before the click.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
