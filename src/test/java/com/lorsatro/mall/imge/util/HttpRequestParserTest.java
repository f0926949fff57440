package com.lorsatro.mall.imge.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The query of the wgc:// links that open the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestParserTest {

	@Test
	public void linkParametersAreDecodedAndAnInnerUrlStaysWhole() throws Exception {
		// The H5 link as CustomizedCase builds it: the page URL is encoded as one value.
		String page = "http://m.shop.example/index.php?g=api2&m=diy&a=shellinfo&model_id=5";
		HttpRequestParser.Request h5 = HttpRequestParser.parse(
				"wgc://h5?h5url=" + URLEncoder.encode(page, "UTF-8") + "&title=手机壳", "utf-8");
		assertEquals(page, h5.getParameter("h5url"));
		assertEquals("手机壳", h5.getParameter("title"));
		assertNull(h5.getParameter("g"));

		HttpRequestParser search = HttpRequestParser.parse(
				"wgc://searchresult?keyword=%E6%89%8B%E6%9C%BA+case&keyword=other#top", "utf-8");
		assertEquals("手机 case", search.getParameter("keyword"));

		HttpRequestParser.Request goods = HttpRequestParser.parse("wgc://goods?id=88&type=", "utf-8");
		assertEquals("88", goods.getParameter("id"));
		assertEquals("", goods.getParameter("type"));
		assertNull(goods.getParameter("cid"));
		assertNull(HttpRequestParser.parse("wgc://special", "utf-8").getParameter("id"));
	}
}
