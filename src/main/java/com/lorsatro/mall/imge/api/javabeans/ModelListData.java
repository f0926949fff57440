package com.lorsatro.mall.imge.api.javabeans;

/**
 * One phone model of a case group: ids, output and preview sizes in pixels, effect picture,
 * product id, price and thumbnail.
 */
public class ModelListData extends ApiPacket {

	private static final long serialVersionUID = 1L;

	private String model_id;
	private int output_width;
	private int output_height;
	private String model_name;
	private int width;
	private int height;
	private String effect_path;
	private String pid;
	private String price;
	private String thumbnail;

	public String getModel_id() {
		return model_id;
	}

	public int getOutput_width() {
		return output_width;
	}

	public int getOutput_height() {
		return output_height;
	}

	public String getModel_name() {
		return model_name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getEffect_path() {
		return effect_path;
	}

	public String getPid() {
		return pid;
	}

	public String getPrice() {
		return price;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
