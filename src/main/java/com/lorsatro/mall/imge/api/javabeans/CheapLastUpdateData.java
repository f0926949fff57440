package com.lorsatro.mall.imge.api.javabeans;

/**
 * 特惠最近更新: the server time and the counts of new items.
 */
public class CheapLastUpdateData extends ApiPacket {

	private long curtime;
	private int exclusive;
	private int pinkage;

	public long getCurtime() {
		return curtime;
	}

	public int getExclusive() {
		return exclusive;
	}

	public void setExclusive(int exclusive) {
		this.exclusive = exclusive;
	}

	public int getPinkage() {
		return pinkage;
	}

	public void setPinkage(int pinkage) {
		this.pinkage = pinkage;
	}

}
