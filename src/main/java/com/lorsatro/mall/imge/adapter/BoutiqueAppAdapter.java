/*
 * Feeds a list view with app entries, one row per BoutiqueAppData, showing name, description, a
 * download-count and size line, a score line and an icon loaded through the shared ImageLoader.
 * Rows reuse their child views through ViewHolder tags. The isDefault flag ties the loading
 * methods together: resetData empties the list and sets it, the next addItemLast clears again
 * through removeall before appending, and later addItemLast calls just append. addItemLast sends
 * no change notice of its own after adding.
 */
package com.lorsatro.mall.imge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.BoutiqueAppData;
import com.lorsatro.mall.imge.boutique.download.DownloadManager;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoutiqueAppAdapter extends BaseAdapter {
    private Map<String, String> map = new HashMap<String, String>();
    private Context context;
    private List<BoutiqueAppData> mList;
    /**
     * True when the current contents are to be replaced rather than extended by the next
     * addItemLast; removeall lowers it and resetData raises it.
     */
    private boolean isDefault;
    private DownloadManager downloadManager;

    public BoutiqueAppAdapter(Context cx, boolean isDefault) {
        super();
        this.context = cx;
        this.isDefault = isDefault;
        mList = new ArrayList<BoutiqueAppData>();
        // Icons are cached in memory and on disk, so scrolling back to a row reuses the cached
        // bitmap.
        options = new DisplayImageOptions.Builder()//
                .cacheInMemory(true)//
                .cacheOnDisc(true)//
                .build();
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        ImageView iv_app_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_down;
        TextView tv_right_down;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BoutiqueAppData appData = mList.get(position);
        ViewHolder holder = null;
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_boutique_app, null);
            holder = new ViewHolder();
            holder.iv_app_img = (ImageView) convertView
                    .findViewById(R.id.iv_app_img);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_app_title);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_app_content);
            holder.tv_down = (TextView) convertView
                    .findViewById(R.id.tv_app_down);
            holder.tv_right_down = (TextView) convertView
                    .findViewById(R.id.tv_app_down_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(appData.getApk_name());
        holder.tv_content.setText(appData.getApk_dec());
        // The string resource takes the download count and the size as its two format arguments,
        // in that order.
        String down = context.getString(R.string.boutique_app_down,
                appData.getApk_download_count(), appData.getApk_size());
        holder.tv_down.setText(down);
        // With an empty icon URL no load starts and the ImageView is cleared.
        if (!TextUtils.isEmpty(appData.getApk_icon_web())) {
            imageLoader.displayImage(appData.getApk_icon_web(),
                    holder.iv_app_img, options);
        } else {
            // Cancelling first keeps a load still pending for this recycled ImageView, started by
            // an earlier row, from landing after the clear.
            imageLoader.cancelDisplayTask(holder.iv_app_img);
            holder.iv_app_img.setImageDrawable(null);
        }

        holder.tv_right_down.setText(context.getString(
                R.string.boutique_app_down_score, appData.getScore()));
        return convertView;
    }

    public void removeItem(BoutiqueAppData item) {
        mList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Clears only while isDefault is true and then lowers the flag, so it acts once per resetData;
     * with the flag false it does nothing at all.
     */
    public void removeall() {
        if (isDefault) {
            mList.clear();
            isDefault = false;
            notifyDataSetInvalidated();
        }
    }

    public void resetData() {
        mList.clear();
        isDefault = true;
        notifyDataSetChanged();
    }

    /**
     * Example: after resetData, addItemLast(page1) clears and adds page1, then addItemLast(page2)
     * appends, giving page1 followed by page2. A null list shows the data-error toast, but any
     * pending clear from removeall has already happened by then.
     */
    public void addItemLast(List<BoutiqueAppData> datas) {
        removeall();
        if (datas != null) {
            mList.addAll(datas);
        } else {
            ToastMaster.showMiddleToast(context, R.string.dataexception);
        }

    }

}
