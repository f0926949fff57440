/*
 * Shows products as rows, each with its name, its price and a check image on the selected row.
 * Tapping a row moves the check to it and reports the row's index, name and pid to a listener.
 * setSingleClickListener must run before the dialog is shown, because onCreate builds the rows
 * from the list and index it stores. Each row's view id equals its list index. onClick uses that
 * id both to index the product list and to find the previously checked row among the container's
 * children.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.javabeans.MateriPriceData;

import java.util.List;

/**  
 * 说明: 物料自定义的对话框
 */
public class MateCustomDialog extends Dialog implements android.view.View.OnClickListener
{

	private TextView tv_title;
	private LinearLayout ll_allCheckItems;
	private RelativeLayout ll_checkitem;
	private TextView tv_itemText;
	private TextView tv_mate_name;
	private ImageView iv_checkImage;
	private LinearLayout ll_soft;
	private CheckBox mySoft;
	private LinearLayout ll_hard;
	private CheckBox myMate;
	private boolean isMating = true;
	private boolean isSofting = false;
	private String title;
	private List<MateriPriceData.Product> allItemList;
	/**
	 * Index of the row that shows the check image. onClick hides the check on the container child
	 * at this index, so it should name an existing row.
	 */
	private int checkId;
	private CustomDialogListener listener;

	/**
	 * Uses R.layout.customdialog when no layout is given; the other constructors take the layout
	 * resource.
	 */
	public MateCustomDialog(Context context)
	{
		super(context);

		this.context = context;
		this.layoutRes = R.layout.customdialog;
	}

	public MateCustomDialog(Context context, int theme, int resLayout)
	{
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
	}

	public MateCustomDialog(Context context, int resLayout)
	{
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
	}

	Context context;

	int layoutRes;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must provide tv_title and ll_allCheckItems, because both are looked up right
		// after.
		setContentView(layoutRes);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.draft_select_mate);
		ll_allCheckItems = (LinearLayout) findViewById(R.id.ll_allCheckItems);
		// allItemList comes from setSingleClickListener, so that call has to come first.
		for (int i = 0; i < allItemList.size(); i++)
		{
			View view = View.inflate(context, R.layout.mate_customdialog_item, null);
			// Rows are added in list order, so the id, the list index and the container child
			// index all match. For example, the third product gets id 2 and is child 2.
			view.setId(i);
			view.setOnClickListener(this);
			// These fields are reassigned for every row, so after the loop they hold only the last
			// row's views.
			ll_checkitem = (RelativeLayout) view.findViewById(R.id.ll_checkitem);
			tv_itemText = (TextView) view.findViewById(R.id.tv_itemText);
			tv_mate_name = (TextView) view.findViewById(R.id.tv_mate_price);
			iv_checkImage = (ImageView) view.findViewById(R.id.iv_checkImage);
			// Only the row at checkId is made visible here; the other rows keep the visibility set
			// in the item layout.
			if (checkId == i)
			{
				iv_checkImage.setVisibility(View.VISIBLE);
			}
			tv_itemText.setText(allItemList.get(i).getName());
			tv_mate_name.setText(String.valueOf(allItemList.get(i).getPrice()));
			ll_allCheckItems.addView(view);

		}
	}

	/**
	 * Only stores the values and touches no views, so the rows reflect them only if this is called
	 * before onCreate runs.
	 */
	public void setSingleClickListener(List<MateriPriceData.Product> allItemList, int checkId, CustomDialogListener listener)
	{
		this.checkId = checkId;
		this.allItemList = allItemList;
		this.listener = listener;

	}

	@Override
	public void onClick(View v)
	{
		// Hides the old check before showing the new one. Tapping the already-checked row hides
		// its check and then shows it again.
		ll_allCheckItems.getChildAt(checkId).findViewById(R.id.iv_checkImage).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.iv_checkImage).setVisibility(View.VISIBLE);
		checkId = v.getId();
		// The listener is called on every tap, including a repeat tap on the same row, and the
		// dialog stays open.
		listener.getCheckId(this, v.getId(), allItemList.get(v.getId()).getName(), allItemList.get(v.getId()).getPid());

	}

	public interface CustomDialogListener
	{
		public void getCheckId(MateCustomDialog dialog, int checkId, String name, String pid);
	}
}
