/*
 * Runs one API call per instance: the constructor stores its settings and immediately queues a
 * Volley GET or POST string request for the given ApiRequest, carrying session headers. The
 * response text is deserialized into the ApiResponse type registered for the request's class, then
 * routed to the TaskResultPicker as a result, a server error message, or a failure. An optional
 * loading dialog is opened before sending and closed on every outcome; toasts report parse,
 * network and server errors depending on the showDialog and errDialog flags. The static
 * executeTask methods are the entry points.
 */
package com.lorsatro.mall.imge.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.BindHowRequest;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.Map;

public class WgcApiManager {
	private Context context;
	private LoadingDialog mProgress ;
	/**
	 * This is the request given at construction; the success, server-error and network-error
	 * callbacks report this one, even when DoGetReQuest or DoPostReQuest were called directly with
	 * another.
	 */
	private ApiRequest mRequest ;
	private TaskResultPicker mTaskResultPicker ;
	private boolean showDialog ;
	private String tag = "wgc";
	/**
	 * When true, server error messages are not toasted, leaving their display to the picker.
	 */
	private boolean errDialog;
	
	public WgcApiManager(Context context,ApiRequest mRequest,TaskResultPicker taskResultPicker,boolean showDialog,String tag,boolean postMethod, boolean errDialog) {
		this.context = context;
		this.mRequest = mRequest;
		this.mTaskResultPicker = taskResultPicker;
		this.showDialog = showDialog;
		this.tag = tag;
		this.errDialog = errDialog;
		// The call starts inside the constructor, so callers get the manager back only after the
		// request is already queued.
		if(postMethod){
			this.DoPostReQuest(mRequest,showDialog);
		}else{
			this.DoGetReQuest(mRequest,showDialog);
		}
	}

    public <T> void getDefaultHashtagTweets(ApiRequest mRequest,Response.Listener<LatestClientData> listener, Response.ErrorListener errorListener) {
        getTweetForHashtag(listener, errorListener,mRequest);
    }

	public void getTweetForHashtag(Response.Listener<LatestClientData> listener,
			Response.ErrorListener errorListener,ApiRequest mRequest) {
		// This path bypasses the dialog, tag and picker: the GsonRequest parses straight into
		// LatestClientData and calls the given listeners.
		GsonRequest<LatestClientData> getPhotoGsonRequest = new GsonRequest<LatestClientData>(
				Request.Method.GET, mRequest.toUrl(),
				LatestClientData.class, listener, errorListener);
		RequestManager.getRequestQueue().add(getPhotoGsonRequest);
	}
	
	private void showProgress(){
		// Any failure while creating or showing the dialog is ignored, so the request still
		// proceeds without it.
		try {
			mProgress = new LoadingDialog(context);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.show();
		} catch (Exception e) {
		}
	}
	
	private void stopProgress(){
		// The guard makes this a no-op when no dialog was created or it is already closed.
		if(mProgress!=null && mProgress.isShowing()){
			mProgress.cancel();
		}
	}
	
	public void DoGetReQuest(final ApiRequest mApiRequest,final boolean showDialog){
		if(showDialog){
			showProgress();
		}

        // For BindHowRequest the dialog text is blanked; mProgress is still null here if
        // showDialog was false or creating the dialog failed.
        if(mApiRequest instanceof BindHowRequest && mProgress != null){
            mProgress.setText("");
        }

        Log.i("WGC_HTTP", "GET->" + mApiRequest.toUrl());
		StringRequest mRequest = new StringRequest(Request.Method.GET, mApiRequest.toUrl(), new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.d("WGC_HTTP", "GET,onResponse->"+response);
				// ResponseTypeProvider maps the request class to the concrete ApiResponse subtype
				// that SerializerUtils should build.
				Type type = ResponseTypeProvider.getApiResponseType(mApiRequest
						.getClass());
				ApiResponse parsed;
				try {
					parsed = SerializerUtils.<ApiResponse> fromJson(
							response, type);
				} catch (Exception e) {
					// On parse failure the dialog is closed and the picker told, passing this
					// method's request rather than the stored one; the toast also needs a non-null
					// context.
					stopProgress();
					if(showDialog && context != null){
						ToastMaster.showMiddleToast(context, R.string.dataexception);
					}
					mTaskResultPicker.doStuffWithNoResult(mApiRequest, e);
					e.printStackTrace();
					return;
				}
				doStuffWithResult(parsed);
			}
		}, createMyReqErrorListener()) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
				return Session.getmInstance().getHeaders();
			}
		};
		// Tagging lets the queue cancel every request sharing this tag at once.
		mRequest.setTag(tag);
		RequestManager.getRequestQueue().add(mRequest);
	}
	
	public void DoPostReQuest(final ApiRequest mApiRequest,final boolean showDialog){
        Log.i("WGC_HTTP", "POST->" + mApiRequest.toUrl());
		if(showDialog){
			showProgress();
		}
		StringRequest mRequest = new StringRequest(Request.Method.POST, mApiRequest.toUrl(), new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.d("WGC_HTTP", "POST.onResponse->"+response);
				Type type = ResponseTypeProvider.getApiResponseType(mApiRequest
						.getClass());
				ApiResponse parsed;
				try {
					parsed = SerializerUtils.<ApiResponse> fromJson(
							response, type);
				} catch (Exception e) {
					e.printStackTrace();
					stopProgress();
					mTaskResultPicker.doStuffWithNoResult(mApiRequest, e);
					if (showDialog)
						ToastMaster.showMiddleToast(context, R.string.dataexception);
					return;
				}
				doStuffWithResult(parsed);
			}
		}, createMyReqErrorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
				return Session.getmInstance().getHeaders();
			}
		};
		mRequest.setTag(tag);
		RequestManager.getRequestQueue().add(mRequest);
	}
	
    private void doStuffWithResult(ApiResponse result) {
    	stopProgress();

    	// Status 1 is the only success code; anything else goes to doStuffWithResponseError with
    	// the message, where string concatenation turns a null message into the text null.
    	if(result.getStatus() == 1){
    		mTaskResultPicker.doStuffWithResult(mRequest, result);
    	}else{
    		mTaskResultPicker.doStuffWithResponseError(mRequest, result.getMsg()+"");
    		// A not-logged-in message in either traditional or simplified Chinese clears the
    		// stored login.
    		if("您未登錄,無法操作".equals(result.getMsg()) || "您未登录,无法操作".equals(result.getMsg())){
    			Utils.clearLogon(context);
    		}
    		if(!errDialog){
    			ToastMaster.showMiddleToast(context, result.getMsg());
    		}
    	}
    }

    /**
     * This network-failure handler is shared by both methods: it closes the dialog, reports to the
     * picker and toasts a connection error when the showDialog field is set.
     */
    private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				stopProgress();
				mTaskResultPicker.doStuffWithNoResult(mRequest, error);
				if(showDialog){
					ToastMaster.showMiddleToast(context, R.string.connetionexception);
				}
			}
		};
	}
	

	/**
	 * The shortest form sends a GET with no dialog, and server errors are toasted.
	 */
	public static WgcApiManager executeTask(Context context,ApiRequest request,TaskResultPicker taskResultPicker,String tag){
		return executeTask(context, request, taskResultPicker, false, tag);
	}
	
	public static WgcApiManager executeTask(Context context,ApiRequest request,TaskResultPicker taskResultPicker,boolean showDialog,String tag){
		return executeTask(context, request, taskResultPicker, showDialog, tag, false);
	}

	public static WgcApiManager executeTaskPost(Context context,ApiRequest request,TaskResultPicker taskResultPicker,boolean showDialog,String tag){
		return executeTaskPost(context, request, taskResultPicker, showDialog, tag,false);
	}
	
	public static WgcApiManager executeTask(Context context,ApiRequest request,TaskResultPicker taskResultPicker,boolean showDialog,String tag, boolean errDialog){
        return new WgcApiManager(context, request, taskResultPicker, showDialog, tag, false,errDialog);
	}
	
	/**
	 * POST counterpart; the five-argument executeTaskPost passes errDialog as false.
	 */
	public static WgcApiManager executeTaskPost(Context context,ApiRequest request,TaskResultPicker taskResultPicker,boolean showDialog,String tag,boolean errDialog){
        return new WgcApiManager(context, request, taskResultPicker, showDialog, tag, true,errDialog);
	}
	
	public interface TaskResultPicker {

        void doStuffWithResult(ApiRequest apiRequest, ApiResponse result);

        void doStuffWithNoResult(ApiRequest apiRequest,Throwable e);

        void doStuffWithResponseError(ApiRequest apiRequest,String error);

        void onPrepareExecute(ApiRequest request);
    }
}
