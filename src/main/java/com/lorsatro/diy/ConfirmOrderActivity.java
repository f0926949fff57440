/*
 * Lets the user confirm an order for the cart entries named in the intent, then submits it.
 * setViewStatus starts LoadCartTask, which reads the carts off the main thread; loadCartComplete
 * fills mCartList and sends a price query and an address query. Replies from UrlConnection come
 * back through doStuffWithResult, which dispatches on the request type. A price reply updates unit
 * prices and totals, and an address reply calls updateAddress, which queries the price again with
 * the address id. Submitting is allowed only after a price query carrying an address id has gone
 * out. orderCreate then posts the products and coupon data, and the create reply opens the payment
 * or success screen.
 */
package com.lorsatro.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.diy.api.RequestParams;
import com.lorsatro.diy.api.model.OrderObj;
import com.lorsatro.diy.api.model.PriceObj;
import com.lorsatro.diy.components.adapter.OrderProductAdapter;
import com.lorsatro.diy.design.DesignerCartModel;
import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.model.Order;
import com.lorsatro.diy.model.UploadDataShell;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.OrderHandler;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.MyCouponsOrCodeActivity;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.AddressQueryData;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CreateOrderData;
import com.lorsatro.mall.imge.api.javabeans.CreateOrderRequest;
import com.lorsatro.mall.imge.api.javabeans.DataArrayResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.QueryPriceData;
import com.lorsatro.mall.imge.api.javabeans.QueryPriceRequest;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the result callback for WgcApiManager requests; every server reply for this screen
 * arrives in doStuffWithResult, doStuffWithResponseError or doStuffWithNoResult.
 */
public class ConfirmOrderActivity extends StatisticsActivity implements WgcApiManager.TaskResultPicker{

	private static final String TAG = "ConfirmOrderActivity";

	private ImageView m_ivLeft;
	private ImageView m_ivCS;// 客服
	private ListView m_lvList;
	private View m_vSubmit;
	private TextView m_tvTotalPrice;

	private LayoutInflater mInflater;
	private View m_vHeader;
	private View m_vFooter;
	private RelativeLayout layAddress;
	private View m_vAddressContent;
	private TextView m_tvRecipient;
	private TextView m_tvTelephone;
	private TextView m_tvRegion;
	private TextView m_tvAddress;
	private View m_vAddressChoose;
	private TextView m_tvExpressPrice;
	private RelativeLayout layCoupons;//优惠券
	private Button btnCoupons;
	private TextView tvCoupons;//上次往返时所使用的优惠券，上面显示详细信息,默认为空
	/**
	 * Set only from total_price in a price reply; setCurPrice subtracts the coupon amount from it
	 * for display.
	 */
	private float totalPrice;//购物车总价格，当前没有价格优惠的

	
	/**
	 * Request code for the coupon picker; onActivityResult tells its reply from the address
	 * picker's by this value.
	 */
	private static final int REQUEST_COUPONS = 1;

	private LoadCartTask mLoadCartTask;
	private ArrayList<String> mCartNames;
	private final static int REQUEST_ADDRESS = 100;
	private OrderProductAdapter mAdapter = null;
	/**
	 * Becomes true once queryPrice has sent an address id; the submit button and the address row
	 * in the footer depend on it.
	 */
	private boolean mQueryPriceWithAddress = false;
	private OrderObj mOrderObj = null;
	/**
	 * Rebuilt by each orderCreate call and handed to the order summary that goes to the next
	 * screen.
	 */
	private List<OrderProductList> product_list = null;
	/**
	 * Holds a field-by-field copy of the address last shown, so the order summary can carry it.
	 */
	private AddressQueryData mAddressQueryData = null;
	/**
	 * Rebuilt by each orderCreate call; the create reply stores the order id in it before it is
	 * saved.
	 */
	private Order mOrder = null;

	/**
	 * Sent to the coupon picker and replaced by the object it returns; its amount feeds
	 * setCurPrice and its ticket data feeds orderCreate.
	 */
	MyCouponsUsedData myCouponsUsedData=new MyCouponsUsedData();
	
	/**
	 * If the intent has no extras, mCartNames stays null and is passed as is to
	 * CartHandler.getCartListByNames.
	 */
	@Override
	public void initIntentParam(Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			mCartNames = bundle.getStringArrayList("cart_product_list");
		}
	}

	@Override
	public void beforeInitView() {
		
	}

	/**
	 * CUR_UI_POS is a static field of the coupon screen that setCurPrice reads to choose its
	 * label; 0 selects the order-coupon wording.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//默认使用的为订单优惠券
		MyCouponsOrCodeActivity.CUR_UI_POS=0;
		
	}
	
	
	/**
	 * The header and footer are added to the list here, before setViewStatus sets the adapter;
	 * older platform versions require headers to be added before setAdapter.
	 */
	@Override
	public void initView()
	{
		setContentView(R.layout.page_confirm_order);
		Session.getmInstance().addActivity(this);
		
		mOrder = new Order();
		product_list = new ArrayList<OrderProductList>();
		mInflater = LayoutInflater.from(this);

		m_ivLeft = (ImageView) findViewById(R.id.page_confirm_order_left);
		m_ivCS = (ImageView) findViewById(R.id.page_confirm_order_cs);
		m_lvList = (ListView) findViewById(R.id.page_confirm_order_list);
		m_vSubmit = findViewById(R.id.page_confirm_order_submit);
		m_tvTotalPrice = (TextView) findViewById(R.id.page_confirm_order_total_price);

		m_vFooter = mInflater.inflate(R.layout.footer_confirm_order_list, null);
		btnCoupons=(Button) m_vFooter.findViewById(R.id.btn_use_coupons);
		tvCoupons=(TextView) m_vFooter.findViewById(R.id.tv_coupons);
		layAddress = (RelativeLayout) m_vFooter.findViewById(R.id.lay_express);
		
		layCoupons=(RelativeLayout) m_vFooter.findViewById(R.id.page_confirm_order_coupons);
	        layCoupons.setVisibility(View.VISIBLE);
		
		m_tvExpressPrice = (TextView) m_vFooter
				.findViewById(R.id.footer_confirm_order_express_price);

		m_vHeader = mInflater.inflate(R.layout.header_address, null);
		m_vAddressContent = m_vHeader
				.findViewById(R.id.header_address_content);
		m_tvRecipient = (TextView) m_vHeader
				.findViewById(R.id.header_address_recipient);
		m_tvTelephone = (TextView) m_vHeader
				.findViewById(R.id.header_address_telephone);
		m_tvRegion = (TextView) m_vHeader.findViewById(R.id.header_address_region);
		m_tvAddress = (TextView) m_vHeader
				.findViewById(R.id.header_address_detail);
		m_vAddressChoose = m_vHeader
				.findViewById(R.id.header_address_choose);

		m_lvList.addHeaderView(m_vHeader);
		m_lvList.addFooterView(m_vFooter);

		View root = findViewById(android.R.id.content);
		root.post(UIHelper.optimizeButton(m_ivLeft, 0));
		
		tvCoupons.setText("");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Relies on the views found in initView. mCartList is created here, before the cart load
	 * starts, so gotoMyCoupons and the price code never see it null.
	 */
	@Override
	public void setViewStatus()
	{
		mCartList = new ArrayList<Cart>();

		mAdapter = new OrderProductAdapter(this);
		m_lvList.setAdapter(mAdapter);

		layAddress.setVisibility(View.GONE);
		m_tvTotalPrice.setText(Utils.getCurCurrency(this)+ 0.0 +"");

		m_ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_ivCS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.callCustomerService(getApplicationContext());
			}
		});

		m_vHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmOrderActivity.this,
						AddressManager.class);
				intent.putExtra("select_mode", 2);
				startActivityForResult(intent, REQUEST_ADDRESS);
			}
		});

		m_vSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set when a price query is sent with an address id, so an order
				// cannot be created before an address has been chosen.
				if (mQueryPriceWithAddress) {
					orderCreate();
				} else {
					showToast(R.string.confirm_choose_address_tip);
				}
			}
		});
		
		
		//激活“优惠券”监听
		layCoupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				gotoMyCoupons();
				
			}
		});
		
		btnCoupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				gotoMyCoupons();
				
			}
		});
		

		startLoadCart();
	}
	
	


	
	/**
	 * 转到优惠券首页
	 */
	private void gotoMyCoupons() {
	    	

		// The coupon screen is told how many phone cases the order holds, which is the sum of the
		// product counts. Two carts with counts 2 and 3 give 5.
		Intent intent=new Intent(ConfirmOrderActivity.this, MyCouponsOrCodeActivity.class);
		
		
		//代金券使用到几张手机壳使用
		int usedCount=0;
		for(int i=0;i<mCartList.size();i++){
		    usedCount+=mCartList.get(i).getProductCount();
		}
		
		
		myCouponsUsedData.setPhoneShellCount(usedCount);
		myCouponsUsedData.setRemoveFormCouponsTicket(true);
		intent.putExtra("my_coupons_userd", myCouponsUsedData);
		startActivityForResult(intent, REQUEST_COUPONS);
		
	}
	
	
	
	/**
	 * Finishes the screen, then asks the runtime for a garbage collection.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		System.gc();
	}

	
	/**
	 * Shows the coupon line and the payable total. A zero coupon clears the line. The total is
	 * never shown below zero: with a total of 30 and a coupon of 50 it shows 0, and with 80 and 20
	 * it shows 60.
	 */
	private void setCurPrice() {
		float coupons_money=myCouponsUsedData.getCouponsMoney();
		
		// CUR_UI_POS 0 uses the order-coupon label and any other value uses the coupon-code label;
		// both end with the currency, a minus sign and the amount.
		if(coupons_money==0){
			tvCoupons.setText("");
		}else if(MyCouponsOrCodeActivity.CUR_UI_POS==0){
		    	
			   String couponsTip=getString(R.string.my_coupons_money_order)+
	                    		    		    Utils.getCurCurrency(getApplication())+"-"+coupons_money;
			
	                tvCoupons.setText(couponsTip);
		}else{
			 String couponsTip=getString(R.string.my_coupons_money_code_order)+
	                    		    		    Utils.getCurCurrency(getApplication())+"-"+coupons_money;
			
	                tvCoupons.setText(couponsTip);
		}
		
		
		float curPrice=totalPrice-coupons_money<0?0:totalPrice-coupons_money;
		
		m_tvTotalPrice.setText(Utils.getCurCurrency(this)
			    + curPrice + "");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing. An address reply without data is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADDRESS) {
				if (data != null) {
					AddressQueryData address = (AddressQueryData) data
							.getSerializableExtra("address");
					updateAddress(address);
				}
			}
			else if(requestCode == REQUEST_COUPONS){
			    
			    // The returned object replaces the one that was sent, so opening the picker again
			    // sends the latest choice with a fresh case count.
			    myCouponsUsedData=(MyCouponsUsedData) data.getSerializableExtra("my_coupons_userd");
			    
	                    Log.d(TAG, "dev_返回之后，代金券："+myCouponsUsedData.getCoupons_ticket());
	                    Log.d(TAG, "dev_返回之后，优惠码："+myCouponsUsedData.getCoupons_code());
			    
			    //返回结果之后，用于计算当前显示的价格
			    setCurPrice();
			    
			    switch (myCouponsUsedData.getCurCoupons()) {
			    default:
				break;
			    }
			}
		}
	}
	

	/**
	 * Builds one JSON item per cart with its name as id, plus count and pages. DxPhoneShell items
	 * add style and designer shell id, and PhoneShell items add pid. The array goes out with the
	 * current address id, or null when none is known yet. Errors while building are only logged.
	 */
	private void queryPrice() {
		try {
			JSONArray jsonArray = new JSONArray();
			for(Cart cart:mCartList) {
				JSONObject item = new JSONObject();
				item.put("id", cart.getCartName());
				String category = cart.getCategory();
				item.put("count", cart.getProductCount());
				int page = cart.getmProduct().getPageCount();
				item.put("pages", page);
				if(category.equals("DxPhoneShell")) {
					DesignerCartModel dcm = (DesignerCartModel)cart.getmProduct();
					item.put("style", dcm.getStyle());
					item.put("designer_phone_shell_id", dcm.getDesignerPhotoShellId());
				} else if(category.equals("PhoneShell")) {
					CustomCase customCase = (CustomCase)cart.getmProduct();
					item.put("pid", customCase.getPid());
				}
				jsonArray.put(item);
			}

			RequestParams params = new RequestParams();
			// The flag is set here, when the request is sent, not when the reply comes back; it is
			// never set back to false in this class.
			if(mAddressId > 0) {
				params.put("address_id", mAddressId);
				mQueryPriceWithAddress = true;
			}

			
			//申请报价
			params.put("product_list", jsonArray.toString());
			UrlConnection.getInstance(this).
			QueryPriceRequestcon(ConfirmOrderActivity.this,jsonArray.toString(), mAddressId > 0 ? String.valueOf(mAddressId) : null, TAG);
			
		} catch(Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}


	/**
	 * 获取图片的字节流
	 */
	public static byte[] getBytes(Bitmap bitmap) {
		// For PNG the quality argument is ignored because the format is lossless, so 0 does not
		// lower the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
		return baos.toByteArray();
	}

	/**
	 * 0 means no address is known yet; queryPrice and the reply filter treat only values above 0
	 * as a real address.
	 */
	private int mAddressId;


	/**
	 * Its reply reaches the final branch of doStuffWithResult, which picks an address to show.
	 */
	private void getAddress() {
		
	    	//获取地址接口配置
		UrlConnection.getInstance(this).AddressGetRequest(this, TAG);
		
	}
	
	

	/**
	 * Every cart's product is cast to CustomCase. Besides the request JSON, each cart gives an
	 * OrderProductList for the summary and an Order.Product with upload data for the local order
	 * record. Any exception, such as a failed cast or missing upload info, shows a data error
	 * toast and sends no request.
	 */
	private void orderCreate()
	{

		try {
			JSONArray jsonArray = new JSONArray();
			product_list = new ArrayList<OrderProductList>();
			mOrder = new Order();
			for(Cart cart:mCartList) {
				JSONObject item = new JSONObject();
			    	OrderProductList mList = new OrderProductList();
			    	mList.setNum(cart.getProductCount());
			    	mList.setModel_id(((CustomCase)cart.getmProduct()).getModelId());
			    	mList.setModel_name(((CustomCase)cart.getmProduct()).getDisplayName());
			    	mList.setState(0);
			    	mList.setUnit_price(cart.getmPrice()+"");
			    	mList.setItem_id(cart.getCartName());
			    	mList.setType(cart.getmProduct().getType()+"");
			    	// Type "2" takes its description from getMateName; any other type uses the
			    	// group name.
			    	if(cart.getmProduct().getType().equals("2")){
			    	    Log.d("czh", "type=="+cart.getmProduct().getType()+"手机");
			    	    mList.setItem_desc(cart.getmProduct().getMateName());
			    	}else{
			    	    mList.setItem_desc(cart.getmProduct().getmGroupName());
			    	    Log.d("czh", "type=="+cart.getmProduct().getType()+"电源");
			    	    Log.d("czh", "type=="+cart.getmProduct().getmGroupName()+"电源名称");
			    	}
				Session.getmInstance().addCoverThumbnail(cart.getCartName(),
						cart.getmCover());
				Order.Product product = new Order.Product();
				product.mCartName = cart.getCartName();
				product.mCoverName = cart.getCoverName();

				UploadDataShell cell=new UploadDataShell();
				// Upload item ids join the cart name and user id with an underscore, so cart "c1"
				// for user 42 becomes "c1_42". The request item_id below uses the same form.
				cell.setItemId(cart.getCartName() + "_"
						+ Session.getmInstance().getUserId());
				cell.setItemCategory(cart.getCategory());
				cell.setBucket("wgc-android");
				cell.setCoverName(cart.getCoverName());
				cell.setImageFileNames(cart.getPhotoNames());
				CustomCase pcase=(CustomCase) cart.getmProduct();
				cell.setMachine(pcase.getServerName());
				cell.setTemplate(pcase.getTempId());
				cell.setStyle(pcase.getStyleId());
				product.mUploadDatas.add(cell);

				item.put("num", cart.getProductCount());
				item.put("pid", cart.getmProduct().getPid());

				item.put("item_id", cart.getCartName() + "_"
						+ Session.getmInstance().getUserId());
				
				//缩略图以及打印文件路径
				String info = CartHandler.readUpLoadImageInfo(cart.getFileUrl()).toString();
				JSONObject infoObj = new JSONObject(info);
				String data=infoObj.getString("data");
				JSONObject dataObj=new JSONObject(data);
				
				item.put("thumbnail_path", dataObj.getString("thumbnail_path"));
				item.put("print_path", dataObj.getString("print_path"));

				jsonArray.put(item);

				// product_list and mOrder are rebuilt at the start of each call, so they hold only
				// this call's products.
				product_list.add(mList);
				mOrder.mProduct.add(product);
			}
				
			
			//获取优惠券数据
			  String[] couponsRequest=myCouponsUsedData.getCouponsTicketRequest();
			
			//申请创建订单接口
			 UrlConnection.getInstance(this).CreateOrderRequestcon(
						   this, mAddressId, jsonArray.toString(), couponsRequest[0], couponsRequest[1],
						    TAG);
			
		}
		catch (Exception e) {
			Log.d(TAG, e.toString(), e);
			ToastMaster.showMiddleToast(this, R.string.dataexception);
		}

	}

	/**
	 * Returns null if the path is not a regular file or reading fails. The file is read in
	 * 1024-byte blocks into an MD5 digest. The digest is read as a positive BigInteger and printed
	 * in base 16, which drops leading zero digits, so the result can be shorter than 32
	 * characters.
	 */
	public static String getFileMD5(File file)
    {
        if (!file.isFile()) return null;
        MessageDigest digest = null;
        FileInputStream in= null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer,0,1024)) != -1) {
                digest.update(buffer,0,len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }


	/**
	 * The task keeps a reference to this activity; onDestroy cancels it.
	 */
	private void startLoadCart()
	{
		mLoadCartTask = new LoadCartTask(this);
		mLoadCartTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancelling means onPostExecute is not called after the screen is gone; onCancelled still
		// dismisses the progress dialog.
		if (mLoadCartTask != null) {
			mLoadCartTask.cancel(true);
		}
		super.onDestroy();
	}

	private ArrayList<Cart> mCartList = null;

	/**
	 * A null or empty result only dismisses progress. No price or address query is sent, so
	 * submitting stays blocked.
	 */
	private void loadCartComplete(ArrayList<Cart> cartList) {
		if(cartList != null && cartList.size() > 0) {
			mCartList.clear();
			mCartList.addAll(cartList);

			mAdapter.set(mCartList);
			mAdapter.notifyDataSetChanged();

			queryPrice();
			getAddress();
		} else {
			dismissProgress();
			// 空的购物车
		}
	}

	/**
	 * Each cart's unit price and description are looked up by cart name in the reply's map.
	 */
	private void updateCartPrice(PriceObj priceObj) {
		for(Cart cart:mCartList) {
			PriceObj.UnitPriceObj tempObj = priceObj.mUnitPriceMap.get(cart.getCartName());
			cart.setmPrice(tempObj.mUnitPrice);
			cart.setmPriceDesc(tempObj.mUnitPriceDesc);
		}

		mAdapter.set(mCartList);
		mAdapter.notifyDataSetChanged();

		m_tvExpressPrice.setText(Utils.getCurCurrency(this) + priceObj.mExpressPrice + "");
		
		setCurPrice();
		
		// The address row in the footer is shown only once a price query has carried an address
		// id.
		if (mQueryPriceWithAddress)
		{
			layAddress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The address is copied field by field into mAddressQueryData, shown in the header, and its id
	 * becomes mAddressId. The price is then queried again, so shipping reflects the new address.
	 */
	private void updateAddress(AddressQueryData location)
	{
	    
	    mAddressQueryData=null;
	    mAddressQueryData = new AddressQueryData();
	    mAddressQueryData.setCity(location.getCity());
	    mAddressQueryData.setTelephone(location.getTelephone());
	    mAddressQueryData.setState(location.getState());
	    mAddressQueryData.setId(location.getId());
	    mAddressQueryData.setDistrict(location.getDistrict());
	    mAddressQueryData.setDetail_address(location.getDetail_address());
	    mAddressQueryData.setRecipient(location.getRecipient());

		m_vAddressContent.setVisibility(View.VISIBLE);
		m_vAddressChoose.setVisibility(View.GONE);

		mAddressId = location.getId();
		m_tvRecipient.setText(location.getRecipient());
		m_tvTelephone.setText(location.getTelephone());
		// The state is left out when it equals the city. State "A", city "A", district "D" shows
		// "A D"; otherwise all three are shown.
		if(location.getState().equals(location.getCity())) {
			m_tvRegion.setText(String.format("%s %s", location.getCity(), location.getDistrict()));
		} else {
			m_tvRegion.setText(String.format("%s %s %s", location.getState(), location.getCity(), location.getDistrict()));
		}
		m_tvAddress.setText(location.getDetail_address());

		queryPrice();
	}

	/**
	 * Static, so it holds the activity only through its own field. A failed read is logged and
	 * gives null, which loadCartComplete treats as an empty cart.
	 */
	private static class LoadCartTask extends AsyncTask<Void, Void, ArrayList<Cart>> {

		private ConfirmOrderActivity mActivity;

		public LoadCartTask(ConfirmOrderActivity activity)
		{
			mActivity = activity;
		}

		@Override
		protected ArrayList<Cart> doInBackground(Void... arg0) {
			ArrayList<Cart> carts = null;
			try {
				carts = CartHandler.getCartListByNames(mActivity.mCartNames);
			} catch(Exception e) {
				Log.d("LoadCartTask", e.toString(), e);
			}
			return carts;
		}

		@Override
		protected void onPostExecute(ArrayList<Cart> result) {
			mActivity.dismissProgress();
			mActivity.loadCartComplete(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mActivity.dismissProgress();
		}
	}

	/**
	 * Dispatches on the request type: price query, order creation, and otherwise the address list.
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse ret) {
		if( request instanceof QueryPriceRequest){
		    // Only the answer for the address now chosen is shown; one asked for an earlier
		    // choice, or before the address was known, is passed over.
		    if (!TextUtils.equals(((QueryPriceRequest) request).getAddress_id(), mAddressId > 0 ? String.valueOf(mAddressId) : null)) {
		        return;
		    }
		    DataResponse<QueryPriceData> mResponse=(DataResponse<QueryPriceData>) ret;
		    PriceObj priceObj = new PriceObj();
		    priceObj.mExpressPrice = mResponse.getData().getExpress_price();
		    priceObj.mTotalPrice = mResponse.getData().getTotal_price();
		    priceObj.mTotalPriceDesc = mResponse.getData().getTotal_price_description();
		    priceObj.setUnitPriceMap(mResponse.getData().getOrder());
		    // This total is what setCurPrice later reduces by the coupon.
		    totalPrice = mResponse.getData().getTotal_price();
		    updateCartPrice(priceObj);
		    
		}else if(request instanceof CreateOrderRequest){
		    
		    DataResponse<CreateOrderData> mResponse=(DataResponse<CreateOrderData>) ret;
		    Intent intent = null;
		    
		    OrderQueryData mOrderQueryData = new OrderQueryData();
		    // The currency is chosen by the device language: yuan for Chinese and HK dollars
		    // otherwise.
		    mOrderQueryData.setCurrency(Utils.isZh(ConfirmOrderActivity.this) ? "￥" : "HK$");
		    mOrderQueryData.setAddress_id(mAddressId);
		    mOrderQueryData.setProduct_list(product_list);
		    mOrderQueryData.setAddress(mAddressQueryData);
		    
		    // With order data the user goes on to payment with the coupon data; without it the
		    // success page opens directly.
		    if(mResponse.getData() != null)
		    {
				// The unpaid count is kept as a string, so it is parsed, increased and stored
				// back: "3" becomes "4".
				Session.getInstance().setNoPaid(String.valueOf(Integer.valueOf(Session.getInstance().getUserNotPaid())+1));

		        mOrderQueryData.setOrder_no(mResponse.getData().getOrder_no());
			mOrderQueryData.setOriginal_price(mResponse.getData().getOriginal_price()+"");
			mOrderQueryData.setPrice(mResponse.getData().getPrice()+"");
			mOrderQueryData.setPrice_pay(mResponse.getData().getPrice_pay()+"");
			mOrderQueryData.setExpress_price(mResponse.getData().getExpress_price()+"");
			mOrderQueryData.setOrder_id(mResponse.getData().getOrder_id()+"");
		
			mOrder.mOrderId = mResponse.getData().getOrder_id();
			// 跳转到支付界面
			intent = new Intent(this, PayActivity.class);
			
			intent.putExtra("my_coupons_userd", myCouponsUsedData);
		    }else
			// 直接跳转到成功界面的
			intent = new Intent(this, PaySuccessActivity.class);
		    
		    // A failure to save the order locally is only printed; the next screen opens anyway.
		    try {
			OrderHandler.saveOrderData(mOrder);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    intent.putExtra("order_obj", mOrderQueryData);
		    startActivity(intent);
		    
		}else{
		    //获取地址
		  DataArrayResponse<AddressQueryData> mAddressResponse=(DataArrayResponse<AddressQueryData>) ret;
		  // The last address in the list is treated as the newest. On a Chinese-language device
		  // where the newest address's state contains the HK string, the first address without it
		  // is used instead. For [A (not HK), B (HK)] that is A. If every address matches, the
		  // user is asked to choose one.
		  if(mAddressResponse.getData()!=null&&mAddressResponse.getData().size()>0){
		      
		      if(Utils.isZh(this)&&
			      mAddressResponse.getData().get(mAddressResponse.getData().size()-1).getState().contains(getString(R.string.address_hk))){
			  
			  int index=returnItem(mAddressResponse.getData());
			  
			  if(index != -1)
			      updateAddress(mAddressResponse.getData().get(index));
			  else{
			      m_vAddressContent.setVisibility(View.GONE);
			      m_vAddressChoose.setVisibility(View.VISIBLE);
			  }
			  
		      }else//只拿最后一个最新的使用
			  updateAddress(mAddressResponse.getData().get(mAddressResponse.getData().size()-1));

		  }else{
		      //有可能用户一个地址都没添加，此时用户要进入添加地址界面
		      m_vAddressContent.setVisibility(View.GONE);
		      m_vAddressChoose.setVisibility(View.VISIBLE);
		  }
		}
	}

	@Override
	public void onPrepareExecute(ApiRequest request) {
		
	}

	@Override
	public void doStuffWithNoResult(ApiRequest request, Throwable testError) {
		
	}

	/**
	 * Only the coupon error message clears the coupon line and is shown as a toast; other errors
	 * are ignored here, and the total is not recalculated.
	 */
	@Override
	public void doStuffWithResponseError(ApiRequest request, String des) {
		if(des.equals(getString(R.string.my_coupons_error))){
			tvCoupons.setText("");
			ToastMaster.showMiddleToast(this, des);
		}
	}




	//循环遍历我的地址，符合要求后就返回
	private int returnItem(List<AddressQueryData> addressQueryDatas){
	    
	    int index=-1;
	    
	    for(int i=0;i<addressQueryDatas.size();i++){
		if(!addressQueryDatas.get(i).getState().contains(getString(R.string.address_hk)))
		    return i;
	    }
	    
	    return index;
	}



}
