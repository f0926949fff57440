/*
 * Lets the user choose a case style from the PhoneModel passed under the package name plus
 * ".style". Each list row shows one style group: a main image, a strip of colour swatches, an info
 * button, a checked marker and an extra price. Tapping a swatch or a main image makes the style id
 * in its tag the model's default, then rebinds all visible rows. The info button opens
 * CaseInfoActivity for that row's group. The right button returns the current style id under
 * TYPE_STYLE with RESULT_OK. Views carry state in their tags: the swatches and main image hold
 * style ids, and the row and info view hold row positions.
 */
package com.lorsatro.diy.design;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.StatisticsActivity;
import com.lorsatro.diy.utils.FastMath;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;

import java.util.List;

public class CaseStyleChooserActivity extends StatisticsActivity implements OnClickListener {

    /**
     * Result extra key for the chosen style id.
     */
    public static final String TYPE_STYLE = "case_style";

    private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Config.ARGB_8888).build();

    private PhoneModel model;

    private ListView mListView;
    private View mLeftBtn;
    private View mRight;

    private MyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (PhoneModel) getIntent().getSerializableExtra(getApplication().getPackageName() + ".style");
        this.setContentView(R.layout.activity_case_style_chooser);
        mLeftBtn = findViewById(R.id.activity_case_style_chooser_left);
        mRight = findViewById(R.id.activity_case_style_chooser_right);
        mListView = (ListView) findViewById(R.id.activity_case_style_chooser_list);

        View root = findViewById(android.R.id.content);
        // Posting defers the optimizeButton runnable until the content view handles its message,
        // after onCreate returns.
        root.post(UIHelper.optimizeButton(mLeftBtn, 0));

        mLeftBtn.setOnClickListener(this);
        mRight.setOnClickListener(this);

        mAdapter = new MyAdapter(model.getStyleGroups());
        mListView.setAdapter(mAdapter);
        mListView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v ) {
        switch (v.getId()) {
        case R.id.activity_case_style_chooser_left:
            this.finish();
            break;

        case R.id.activity_case_style_chooser_right:
            Intent data = new Intent();
            data.putExtra(TYPE_STYLE, model.getCurrentStyle().getId());
            setResult(Activity.RESULT_OK, data);
            finish();
            break;

        // color swatches carry id 0
        case 0:
        case R.id.item_case_style_image:
            String id = (String) v.getTag();
            // invalidateViews rebinds every visible row, so checked marks, prices and main images
            // follow the model's new state.
            model.setDefaultStyle(id);
            mListView.invalidateViews();

            break;
        case R.id.item_case_style_info:
            // The info view's tag is the row position, set in getView.
            StyleGroup mSelectedStyleGroup = mAdapter.getItem((Integer) v.getTag());
            Intent i = new Intent();
            i.setClass(this, CaseInfoActivity.class);
            i.putExtra(getPackageName()+".stylegroup", mSelectedStyleGroup);
            startActivity(i);
            break;
        default:
        }
    }

    private class MyAdapter extends BaseAdapter {

        List<StyleGroup> mList;

        public MyAdapter(List<StyleGroup> mStyles) {
            this.mList = mStyles;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public StyleGroup getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CaseStyleChooserActivity.this).inflate(R.layout.item_case_style, null);
            }
            // Row tag is the position; the main image and swatches get style-id tags below.
            view.setTag(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_case_style_image);
            imageView.setOnClickListener(CaseStyleChooserActivity.this);
            // The first style's image is loaded into an empty or reused view. A checked style
            // below loads its own image instead.
            if(imageView.getDrawable()==null || convertView!=null){
                ImageLoader.getInstance().displayImage(getItem(position).getStyleAtPosition(0).getImg(), imageView, option);
                imageView.setTag(getItem(position).getStyleAtPosition(0).getId());
            }

            // Hidden by default and shown only when a style in this group is checked.
            View checkedView = view.findViewById(R.id.item_case_style_checked);
            checkedView.setVisibility(View.GONE);

            TextView priceView = (TextView) view.findViewById(R.id.item_case_style_price);
            // INVISIBLE rather than GONE keeps the price's space in the layout.
            priceView.setVisibility(View.INVISIBLE);

            View infoView = view.findViewById(R.id.item_case_style_info);
            // Info is offered only for groups that have a name, and its tag is the position used
            // by onClick.
            if(getItem(position).getName()!=null){
                infoView.setVisibility(View.VISIBLE);
                infoView.setOnClickListener(CaseStyleChooserActivity.this);
                infoView.setTag(position);
            }
            else{
                infoView.setVisibility(View.GONE);
            }
            LinearLayout colorsLayout = (LinearLayout) view.findViewById(R.id.item_case_style_colors);
            int i=0;
            // Reuses existing swatch views by index and creates views only for indexes the strip
            // does not yet have.
            for (i = 0; i < getItem(position).getStyleLength(); i++) {
                final Style style = getItem(position).getStyleAtPosition(i);
                ImageView iv = (ImageView) colorsLayout.getChildAt(i);
                if (iv == null) {
                    iv = new ImageView(CaseStyleChooserActivity.this);
                    colorsLayout.addView(iv);
                }
                iv.setBackgroundColor(style.getColor());
                iv.setImageResource(R.drawable.checked_border);
                // Each swatch is a 30dp square with a 5dp left margin, sized in pixels by
                // FastMath.dp2px.
                LayoutParams params = new LayoutParams(FastMath.dp2px(30),FastMath.dp2px(30));
                params.setMargins(FastMath.dp2px(5), 0, 0, 0);
                iv.setLayoutParams(params);
                // Id 0 sends swatch taps to the case 0 branch in onClick.
                iv.setId(0);
                iv.setOnClickListener(CaseStyleChooserActivity.this);
                if (style.isChecked()) {
                    iv.setSelected(true);
                    checkedView.setVisibility(View.VISIBLE);
                    // An extra price under 0.01 is treated as none and stays hidden, but the text
                    // is still set. Example: 5.0 shows "+￥5.0".
                    if (style.getExtraPrice() < 0.01f) {
                        priceView.setVisibility(View.INVISIBLE);
                    } else {
                        priceView.setVisibility(View.VISIBLE);
                    }
                    priceView.setText(String.format("+%s%.1f", "￥", style.getExtraPrice()));
                    // The checked style's image replaces the group's first image; if several are
                    // checked, the last one in the loop wins.
                    ImageLoader.getInstance().displayImage(style.getImg(), imageView, option);
                    imageView.setTag(style.getId());
                } else {
                    iv.setSelected(false);
                }
                iv.setVisibility(View.VISIBLE);
                iv.setTag(style.getId());
            }
            // Hides swatches left from a longer group in a reused row. Example: a row that had 5
            // swatches now showing 3 hides children 3 and 4.
            for(i=getItem(position).getStyleLength();i < colorsLayout.getChildCount() ;i++){
                ((ImageView) colorsLayout.getChildAt(i)).setVisibility(View.GONE);
            }

            return view;
        }
    }
}
