/*
 * Tracks the coupons chosen for an order in one of two forms, tickets or codes, and turns that
 * choice into a money total and request strings. getCurCoupons picks the mode. Tickets win
 * whenever the ticket list is non-empty. Codes count only when at least one of them has non-zero
 * money. Otherwise no mode applies. getCouponsMoney and getCouponsTicketRequest both switch on
 * that mode, so only one form feeds each result. getMaxCouponsCount works out a coupon limit from
 * Session and phoneShellCount and caches it in a field.
 */
package com.lorsatro.mall.imge.api.javabeans;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorsatro.mall.imge.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyCouponsUsedData implements Serializable {
	/**
	 * These are the return values of getCurCoupons, saying which list is in use, if either.
	 */
	public final static int COUPONS_NULL = 0;
	public final static int COUPONS_TICKET = 1;
	public final static int COUPONS_CODE = 2;
	private static final long serialVersionUID = 1L;
	private List<MyCouponsResponse> coupons_ticket;
	/**
	 * coupons_code starts as an empty list while coupons_ticket starts null. Each getter creates a
	 * fresh list if its field is null.
	 */
	private List<CouponsCode> coupons_code = new LinkedList<CouponsCode>();
	private int phoneShellCount = 0; // 手机壳个数
	/**
	 * Both fields are public, so callers can change them without the setter. A maxCouponsCount of
	 * 0 means the limit has not been computed yet.
	 */
	public boolean removeFormCouponsTicket = false;
	public int maxCouponsCount = 0;
	private String hostUrl = null;
	public boolean isRemoveFormCouponsTicket() {
		return removeFormCouponsTicket;
	}

	public void setRemoveFormCouponsTicket(boolean removeFormCouponsTicket) {
		this.removeFormCouponsTicket = removeFormCouponsTicket;
	}

	public List<MyCouponsResponse> getCoupons_ticket() {
		if (coupons_ticket == null)
			coupons_ticket = new ArrayList<MyCouponsResponse>();
		return coupons_ticket;
	}

	public void setCoupons_ticket(List<MyCouponsResponse> coupons) {
		this.coupons_ticket = coupons;
	}

	public List<CouponsCode> getCoupons_code() {
		if (coupons_code == null)
			coupons_code = new LinkedList<CouponsCode>();

		return coupons_code;
	}
	

	public void setCoupons_code(List<CouponsCode> coupons_code) {
		this.coupons_code = coupons_code;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	// 获取最多能使用的优惠券数
	public int getMaxCouponsCount() {
		// 0 doubles as "not computed", so a computed 0 (multi on with no phone shells) is worked
		// out again on every call. When Session reports 1, the limit equals phoneShellCount; for
		// example, 3 shells allow 3 coupons. Any other value gives 1. Set phoneShellCount before
		// the first call, because a non-zero result is cached.
		if (maxCouponsCount == 0) {
			if(Session.getInstance().getUserCouponsMulti() ==1 ){
				maxCouponsCount = getPhoneShellCount();
			}else
				maxCouponsCount = 1;
		}
		return maxCouponsCount;
	}

	public String[] getCouponsTicketRequest() {
		String couponsTicketRequest = null;
		String couponsCodeRequest = null;
		List<String> curCouponsList = new ArrayList<String>();
		// Only one of the two returned strings gets filled; the other stays null. COUPONS_NULL
		// leaves both null. Entries with empty text are skipped, so the JSON array can be shorter
		// than the list.
		switch (getCurCoupons()) {
		case COUPONS_TICKET:
			for (MyCouponsResponse coupons : getCoupons_ticket()) {
				if (TextUtils.isEmpty(coupons.getCoupons()))
					continue;
				curCouponsList.add(coupons.getCoupons());
			}
			couponsTicketRequest = new Gson().toJson(curCouponsList);
			break;

		case COUPONS_CODE:
			// Only codes with non-zero money are used here, the same set getCurCoupons checks.
			for (CouponsCode coupons : getUsedCouponsCode()) {
				if (TextUtils.isEmpty(coupons.getCode()))
					continue;
				curCouponsList.add(coupons.getCode());
			}
			couponsCodeRequest = new Gson().toJson(curCouponsList);
			break;
		}
		return new String[] { couponsTicketRequest, couponsCodeRequest };
	}
	

	
	public float getCouponsMoney(){
		float money=0;
		
		// The result is 0 when neither mode applies.
		switch(getCurCoupons()){
		case COUPONS_TICKET:
			money = getCouponsTicketMoney();
			break;
		case COUPONS_CODE:
			money = getCouponsCodeMoney();
			break;
		}
		return money;
	}

	public float getCouponsTicketMoney() {
		float money = 0;
		// Adds up every ticket's price without rounding.
		for (MyCouponsResponse myCouponsResponse : getCoupons_ticket()) {
			money += myCouponsResponse.getPrice();
		}
		return money;
	}

	// 获取实际使用的优惠码
	public List<CouponsCode> getUsedCouponsCode() {
		List<CouponsCode> tempCouponsCode = new LinkedList<CouponsCode>();
		// Keeps only codes whose money is non-zero. It returns a new list, so changing that list
		// does not touch coupons_code.
		for (CouponsCode code : coupons_code) {
			if (code.getMoney() != 0)
				tempCouponsCode.add(code);
		}
		return tempCouponsCode;
	}
	/** 保留两位小数 */
	public float getCouponsCodeMoney() {
		float money = 0;
		// Sums all codes, zero ones included, then rounds to cents. For example, 3.456 becomes
		// 345.6, which rounds to 346 and gives 3.46.
		for (CouponsCode code : coupons_code) {
			money += code.getMoney();
		}
		return (float)(Math.round(money * 100)) / 100;
	}

	public int getCurCoupons() {
		// Reads the field rather than the getter, so a null ticket list is not created here.
		// Tickets take priority even when codes also carry money.
		if (coupons_ticket != null && coupons_ticket.size() != 0)
			return COUPONS_TICKET;
		else if (getUsedCouponsCode().size() != 0)
			return COUPONS_CODE;
		else
			return COUPONS_NULL;
	}

	public int getPhoneShellCount() {
		return phoneShellCount;
	}

	public void setPhoneShellCount(int phoneShellCount) {
		this.phoneShellCount = phoneShellCount;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}
	
}
