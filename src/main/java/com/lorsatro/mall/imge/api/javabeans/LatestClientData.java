package com.lorsatro.mall.imge.api.javabeans;

/**
 * The latest client: download_url, version_code, version_name and update text. apk_size_long holds
 * a numeric version code as a String, not a size. Kept in Session through ObjectOutputStream.
 */
public class LatestClientData extends ApiPacket {

	private static final long serialVersionUID = 1L;

	private String download_url;
	private int version_code;
	private String apk_size_long;
	private String updesc_text;
	private String version_name;

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getApk_size_long() {
		return apk_size_long;
	}

	public void setApk_size_long(String apk_size_long) {
		this.apk_size_long = apk_size_long;
	}

	public String getUpdesc_text() {
		return updesc_text;
	}

	public void setUpdesc_text(String updesc_text) {
		this.updesc_text = updesc_text;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
}
