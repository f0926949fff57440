package com.lorsatro.mall.imge.api.javabeans;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.api.ApiClient;

/**
 * The URL a request is sent to: host, method name, then the fields that are set.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

	@Before
	public void setUp() {
		ApiClient.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void urlHoldsTheDefaultHostAndTheFieldsThatAreSet() {
		CreateOrderRequest request = new CreateOrderRequest();
		request.setMethodName("m=diy&a=create_order3&source=wgc_android&");
		request.setProduct_list("[{\"id\":1}]");
		String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
		// coupons and coupons_code stay null and are left out; the int address_id is sent as 0.
		assertEquals(host + "m=diy&a=create_order3&source=wgc_android&product_list=%5B%7B%22id%22%3A1%7D%5D&address_id=0&",
				request.toUrl());
	}

	@Test
	public void aGivenHostReplacesTheDefaultAndTheTokenComesLast() {
		FeedBackRequest request = new FeedBackRequest();
		request.setHostUrl("http://127.0.0.1:9/index.php?");
		request.setMethodName("m=feedback&a=add&");
		request.setSuggest("a b&c");
		request.setAccess_token("t1");
		assertEquals("http://127.0.0.1:9/index.php?m=feedback&a=add&suggest=a+b%26c&access_token=t1&", request.toUrl());
	}
}
