package com.lorsatro.mall.imge.api.javabeans;

/**
 * Uploads the images of one cart item. Only its URL is used: the files go in a multipart body, and
 * the MD5s let the server check them. access_token comes from ApiRequest.
 */
public class UploadImageRequest extends ApiRequest {

	private String item_id;
	private String thumbnail_md5;
	private String print_md5;

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setThumbnail_md5(String thumbnail_md5) {
		this.thumbnail_md5 = thumbnail_md5;
	}

	public void setPrint_md5(String print_md5) {
		this.print_md5 = print_md5;
	}
}
