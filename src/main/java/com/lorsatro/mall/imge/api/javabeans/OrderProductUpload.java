package com.lorsatro.mall.imge.api.javabeans;

import java.io.Serializable;

/**
 * A cart item waiting for its images to be uploaded; a local model, not a payload. Serializable,
 * since the upload list goes to UploadService in an intent.
 */
public class OrderProductUpload implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean upload;
	private String item_id;
	private String thumbnail;
	private String imgUrl;
	private String fileUrl;

	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	@Override
	public String toString() {
		return "OrderProductUpload [upload=" + upload + ", item_id=" + item_id + ", thumbnail="
				+ thumbnail + ", imgUrl=" + imgUrl + ", fileUrl=" + fileUrl + "]";
	}
}
