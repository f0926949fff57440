package com.lorsatro.diy.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.components.adapter.AbsAdapter;
import com.lorsatro.diy.photoloader.PhotoLoader;
import com.lorsatro.mall.imge.R;

/**
 * One row per MediaSet, as AlbumAdapter does for PhotoRoll albums: the set's thumbnail as cover and
 * the name with its item count, e.g. "Camera (12)".
 */
public class AlbumSetAdapter extends AbsAdapter<MediaSet> {
    private static class ViewHolder {
        TextView mAlbumTitle;
        ImageView mThumbView;
    }

    public AlbumSetAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup container) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.pb_choose_album_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mThumbView = (ImageView) view.findViewById(R.id.pb_choose_album_cover);
            holder.mAlbumTitle = (TextView) view.findViewById(R.id.pb_choose_album_title);
            view.setTag(holder);
        }

        MediaSet set = mList.get(pos);
        ViewHolder holder = (ViewHolder) view.getTag();
        // A set without a thumbnail shows no cover, also in a recycled row.
        if (set.getThumbUri() != null) {
            PhotoLoader.getIntance().bind(set.getThumbUri(), holder.mThumbView);
        } else {
            holder.mThumbView.setImageDrawable(null);
        }
        holder.mAlbumTitle.setText(set.getDisplayName() + " (" + set.getItemCount() + ")");
        return view;
    }
}
