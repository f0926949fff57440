/*
 * Part of the stand-in server (see StubServer): addresses, orders, payment and shipment tracking.
 * Addresses are kept per user in "addresses", orders with their lines in "orders" (state CREATED,
 * CANCELLED; PAID and SHIPPING only where test code sets them), tracking events in "express_events".
 * The pay routes stand in for a billing service: their pay page answers unpaid, leading to the
 * app's failure link, so no order is ever paid here.
 */
package com.lorsatro.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderRoutes {

	private static final String[] ADDRESS_FIELDS = { "recipient", "telephone", "detail_address", "country", "state",
			"state_name", "city", "city_name", "district", "district_name" };

	static void register(final StubServer server) {
		// m=addresses&a=addrlist: the user's addresses, oldest first, with region names.
		server.route("addresses", "addrlist", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (call.store()) {
					for (Map<String, Object> row : call.store().table("addresses")) {
						if (id.equals(Store.text(row.get("user_id")))) {
							list.add(address(row));
						}
					}
				}
				return list;
			}
		});
		// m=addresses&a=create: a new address; recipient, phone, detail and region are needed.
		server.route("addresses", "create", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				String id = Store.text(call.requireUser().get("user_id"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("user_id", id);
				for (String field : ADDRESS_FIELDS) {
					row.put(field, call.given(field));
				}
				checkAddress(row);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("address_id", call.store().insert("addresses", "address_id", row).get("address_id"));
				return data;
			}
		});
		// m=addresses&a=update: changes the given fields of one of the user's addresses.
		server.route("addresses", "update", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> row = ownAddress(call);
				synchronized (call.store()) {
					Map<String, Object> changed = new LinkedHashMap<String, Object>(row);
					for (String field : ADDRESS_FIELDS) {
						if (call.given(field) != null) {
							changed.put(field, call.given(field));
						}
					}
					checkAddress(changed);
					row.putAll(changed);
					call.store().save();
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("address_id", row.get("address_id"));
				return data;
			}
		});
		// m=addresses&a=delete: removes one of the user's addresses.
		server.route("addresses", "delete", new StubServer.Route() {
			@Override
			public Object handle(Call call) throws Exception {
				Map<String, Object> row = ownAddress(call);
				synchronized (call.store()) {
					call.store().table("addresses").remove(row);
					call.store().save();
				}
				return new LinkedHashMap<String, Object>();
			}
		});
	}

	private static void checkAddress(Map<String, Object> row) throws StubServer.Failure {
		if (row.get("recipient") == null || row.get("telephone") == null || row.get("detail_address") == null) {
			throw new StubServer.Failure("Please fill in the recipient, the phone number and the address");
		}
		if (row.get("state_name") == null || row.get("city_name") == null || row.get("district_name") == null) {
			throw new StubServer.Failure("Please choose the province, city and district");
		}
	}

	private static Map<String, Object> ownAddress(Call call) throws Exception {
		String id = Store.text(call.requireUser().get("user_id"));
		Map<String, Object> row = call.store().find("addresses", "address_id", String.valueOf(call.given("address_id")));
		if (row == null || !id.equals(Store.text(row.get("user_id")))) {
			throw new StubServer.Failure("No such address");
		}
		return row;
	}

	/** An address as the app's AddressQueryData reads it. */
	private static Map<String, Object> address(Map<String, Object> row) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", row.get("address_id"));
		item.put("recipient", row.get("recipient"));
		item.put("telephone", row.get("telephone"));
		item.put("state", row.get("state_name"));
		item.put("city", row.get("city_name"));
		item.put("district", row.get("district_name"));
		item.put("detail_address", row.get("detail_address"));
		return item;
	}
}
