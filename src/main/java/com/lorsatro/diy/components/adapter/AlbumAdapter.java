/*
 * Shows each photo album as a row with a cover thumbnail taken from the album's first photo and a
 * title followed by its photo count in parentheses. Rows are recycled, with a ViewHolder kept in
 * each row's tag so child views are looked up only once.
 */
package com.lorsatro.diy.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatro.diy.thumbloader.ThumbLoader;
import com.lorsatro.diy.view.PhotoRoll;
import com.lorsatro.mall.imge.R;

public class AlbumAdapter extends AbsAdapter<PhotoRoll.Album> {
    /**
     * Caches the row's two child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView mAlbumTitle;
        ImageView mThumbView;
    }

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup container) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.pb_choose_album_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mThumbView = (ImageView)view.findViewById(R.id.pb_choose_album_cover);
            holder.mAlbumTitle = (TextView)view.findViewById(R.id.pb_choose_album_title);
            view.setTag(holder);
        }

        PhotoRoll.Album album = mList.get(pos);
        // A reused convertView already carries the holder set when it was first inflated.
        final ViewHolder holder = (ViewHolder)view.getTag();
        // An empty album gets no cover bound; its cover is cleared and only its title with "(0)" shows.
        if(!album.mList.isEmpty()){
            PhotoRoll.Photo sample = album.mList.get(0);
            ThumbLoader.getIntance().bind(sample.mMediaId, holder.mThumbView);
        } else {
            // Clearing matters because a recycled row would otherwise keep the previous album's
            // cover.
            holder.mThumbView.setImageDrawable(null);
        }
        // For example, an album named Camera holding 12 photos shows "Camera (12)".
        holder.mAlbumTitle.setText(album.mAlbumName + " (" + album.mList.size() + ")");

        return view;
    }
}
