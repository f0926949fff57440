package com.lorsatro.mall.imge.api.javabeans;

import java.util.List;

/**
 * A group of phone models offered as cases (or power banks). Kept in Session through
 * ObjectOutputStream, so it and ModelListData are Serializable.
 */
public class PhoneCaseData extends ApiPacket {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<ModelListData> model_list;

	public String getName() {
		return name;
	}

	public List<ModelListData> getModel_list() {
		return model_list;
	}
}
