/*
 * Lists the images of the StyleGroup passed under the package name plus ".stylegroup", one full
 * screen width image per row. Each row's height comes from decoding only the asset's bounds and
 * keeping its aspect ratio. Universal Image Loader then fills the row with memory and disk
 * caching. The left view closes the screen.
 */
package com.lorsatro.diy.design;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.StatisticsActivity;
import com.lorsatro.diy.components.adapter.AbsAdapter;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.mall.imge.R;

import java.io.IOException;
import java.io.InputStream;

public class CaseInfoActivity extends StatisticsActivity {

    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * resetViewBeforeLoading clears a reused ImageView, so a recycled row does not briefly show
     * its old image.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).bitmapConfig(Config.ARGB_8888).build();

    private View mLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_info);

        // The key must match the one the sender used; CaseStyleChooserActivity builds it the same
        // way.
        StyleGroup styleGroup = (StyleGroup) getIntent().getSerializableExtra(getPackageName() + ".stylegroup");
        mLeft = findViewById(R.id.activity_case_info_left);
        mListView = (ListView) findViewById(R.id.activity_case_info_list);
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mAdapter = new MyAdapter(this);
        mAdapter.set(styleGroup.getColorImageUrl());
        mListView.setAdapter(mAdapter);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLeft.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private class MyAdapter extends AbsAdapter<String>{

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null)
                v = new ImageView(CaseInfoActivity.this);
            Options opt = new Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // returns no pixels.
            opt.inJustDecodeBounds = true;
            try{
                // Drops the first nine characters of the item string to get a path under the app's
                // assets, while the full string still goes to ImageLoader.
                InputStream in = getAssets().open(getItem(position).substring(9));
                try {
                    BitmapFactory.decodeStream(in, null, opt);
                } finally {
                    // Closed in finally so the asset stream is released even if decoding throws.
                    in.close();
                }
                int width = opt.outWidth;
                int height = opt.outHeight;
                // Scales the height to the display width, keeping the aspect. Example: a 600x900
                // asset on a 1080-pixel-wide display gives a row 1620 pixels high.
                LayoutParams p = new LayoutParams(FastMath.getDisplayWidth(),Math.round((float) height * FastMath.getDisplayWidth() / width));
                v.setLayoutParams(p);
                ImageLoader.getInstance().displayImage(getItem(position), (ImageView) v, option);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return v;
        }
    }
}
