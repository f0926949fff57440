/*
 * Read-only answer with a client download address and an integer version code.
 */
package com.lorsatro.mall.imge.api.javabeans;

/**
 * 淘宝客户端下载地址和版本号
 */
public class DownloadTaobaoData extends ApiPacket {

	private String download_url;
	private int ver_code;

	public String getDownload_url() {
		return download_url;
	}

	public int getVer_code() {
		return ver_code;
	}

}
