/* Part of the stand-in for the app's server: the map's methods (the shops near a point, the delivery people on a user's open orders and the orders themselves). */
package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MapMethods {

	private static final Pattern NEAR = Pattern.compile("附近\\s*(\\d+(?:\\.\\d+)?)\\s*(米|公里)");

	/** One row per shop; every value a String, "" where the shop has none. */
	private static final String SHOP_ROW = "select s.FID, cast(s.OP_ID as varchar) as OP_ID,"
			+ " '商家名称:' || s.shop_name || '#地址:' || coalesce(s.address, '') as FNAME,"
			+ " '地址:' || coalesce(s.address, '') as FNAME0,"
			+ " '人均:' || coalesce(s.avg_price, '') as FNAME1,"
			+ " '营业时间:' || coalesce(s.yysj_value, '') as FNAME2,"
			+ " s.shop_name as name, coalesce(s.X_POINT, '') as X_POINT, coalesce(s.Y_POINT, '') as Y_POINT,"
			+ " s.data_deptId, coalesce(s.data_mbid, '') as data_mbid, coalesce(s.data_mbName, '') as data_mbName,"
			+ " coalesce(s.scfw_value, '0') as scfw_value, coalesce(s.scf_value, '0') as scf_value,"
			+ " coalesce(s.mjyf_value, '0') as mjyf_value, coalesce(s.zfzt_value, '') as zfzt_value,"
			+ " coalesce(s.sjdh_value, '') as sjdh_value, coalesce(s.qsjg_value, '0') as qsjg_value,"
			+ " coalesce(s.isYHQ, 'false') as isYHQ, coalesce(s.scsj_value, '') as scsj_value,"
			+ " coalesce(s.iffp_value, '') as iffp_value, coalesce(s.yysj_value, '') as yysj_value,"
			+ " coalesce(s.PICNAME, '') as PICNAME, coalesce(s.n_plusminutes, '0') as n_plusminutes,"
			+ " coalesce(s.N_WAITTIME, '') as N_WAITTIME, coalesce(s.N_XINGJIPF_value, '') as N_XINGJIPF_value,"
			+ " coalesce(s.proname_value, '') as proname_value,"
			+ " case when exists (select 1 from users u where u.USER_ID = s.owner_user_id and u.DEPT_ID = ?)"
			+ " then '1' else '0' end as ifMyselfData, '0' as ifChildData"
			+ " from shops s where 1 = 1";

	static final String ORDER_STATE = "case o.N_DDZTID when '1' then '已下单' when '2' then '商家已接单'"
			+ " when '3' then '已完成' when '4' then '订单失败' when '5' then '已删除' when '8' then '商家已拒单'"
			+ " else o.N_DDZTID end";

	static void register(StubServer server) {
		// The shops near a point: OP_ID (0 = all), page index, page size, free text (not used),
		// "my merchants" dept (dept_id_qx, "" = all), city, area, site, large and small category,
		// sort ("0#…" default, "1#asc|desc" distance, "<key>#asc|desc"), distance filter
		// ("附近500米", "附近不限距离" or null), longitude, latitude (both left out when there is
		// no position: 15 parameters instead of 17), null, 150, the user's DEPT_ID (his own shops
		// get ifMyselfData "1"). distance_d is in km, like scfw_value.
		server.method("getDataList_souBao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return shops(db, p);
			}
		});
		// The delivery people on the user's open orders (taken by the merchant): user id, dept id,
		// null. One row per delivery person; orderids joins his order ids with ",".
		server.method("getMjShrxx", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				List<Map<String, Object>> orders = db.rows("select cast(d.user_idshr as varchar) as user_idshr,"
						+ " d.user_name, coalesce(d.n_tel, '') as n_tel, coalesce(d.PICNAME, '') as PICNAME,"
						+ " d.n_latitude, d.n_longitude, cast(o.N_DINGDANID as varchar) as n_dingdanid"
						+ " from orders o join deliverers d on d.user_idshr = o.user_idshr"
						+ " where o.user_id = ? and o.N_DDZTID = '2' order by d.user_idshr, o.N_DINGDANID",
						p.num(0, -1));
				Map<String, Map<String, Object>> byDeliverer = new LinkedHashMap<String, Map<String, Object>>();
				for (Map<String, Object> order : orders) {
					Map<String, Object> row = byDeliverer.get(order.get("user_idshr"));
					if (row == null) {
						row = new LinkedHashMap<String, Object>(order);
						row.put("orderids", order.get("n_dingdanid"));
						byDeliverer.put((String) order.get("user_idshr"), row);
					} else {
						row.put("orderids", row.get("orderids") + "," + order.get("n_dingdanid"));
					}
				}
				return new ArrayList<Map<String, Object>>(byDeliverer.values());
			}
		});
		// The order(s) for the order detail screen: order id, delivery person id, user id. By the
		// order id when given, else the delivery person's open orders of this user.
		server.method("getSjDdxx_detail", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String select = "select cast(o.N_DINGDANID as varchar) as N_DINGDANID, o.shop_name, o.content,"
						+ " o.total, o.N_DDZTID, " + ORDER_STATE + " as ddzt_name,"
						+ " formatdatetime(o.created, 'yyyy-MM-dd HH:mm') as created from orders o";
				if (given(p.str(0)) != null) {
					return db.rows(select + " where o.N_DINGDANID = ?", p.num(0, -1));
				}
				if (given(p.str(1)) != null) {
					return db.rows(select + " where o.user_idshr = ? and o.user_id = ? and o.N_DDZTID = '2'"
							+ " order by o.N_DINGDANID", p.num(1, -1), p.num(2, -1));
				}
				throw new ServerError("getSjDdxx_detail needs an order id or a delivery person id");
			}
		});
	}

	private static List<Map<String, Object>> shops(Db db, Params p) throws Exception {
		boolean located = p.size() == 17;
		if (!located && p.size() != 15) {
			throw new ServerError("getDataList_souBao takes 17 or 15 parameters, not " + p.size());
		}
		int opId = p.num(0, 0);
		int page = p.num(1, 0);
		int pageSize = p.num(2, 15);
		String sort = given(p.str(10));
		String near = given(p.str(11));
		Double longitude = located ? number(p.str(12)) : null;
		Double latitude = located ? number(p.str(13)) : null;
		if (longitude == null || latitude == null) {
			longitude = null;
			latitude = null;
		}

		StringBuilder sql = new StringBuilder(SHOP_ROW);
		List<Object> args = new ArrayList<Object>();
		args.add(given(p.str(located ? 16 : 14)));
		if (opId != 0) {
			sql.append(" and s.OP_ID = ?");
			args.add(opId);
		}
		String myMerchants = given(p.str(4));
		if (myMerchants != null) {
			sql.append(" and exists (select 1 from users u where u.USER_ID = s.owner_user_id and u.DEPT_ID = ?)");
			args.add(myMerchants);
		}
		String[] columns = { "shiId", "areaId", "siteId", "largeCategoryId", "smallCategoryId" };
		for (int i = 0; i < columns.length; i++) {
			String value = given(p.str(5 + i));
			if (value != null) {
				sql.append(" and s.").append(columns[i]).append(" = ?");
				args.add(value);
			}
		}
		List<Map<String, Object>> rows = db.rows(sql.toString(), args.toArray());

		// Distances (km) from the point; a shop without a point, or no point given, has none.
		final Map<Map<String, Object>, Double> distances = new IdentityHashMap<Map<String, Object>, Double>();
		Double limit = nearLimitKm(near);
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Double x = number((String) row.get("X_POINT"));
			Double y = number((String) row.get("Y_POINT"));
			Double km = latitude != null && x != null && y != null ? DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(y, x)) / 1000 : null;
			if (limit != null && (km == null || km > limit)) {
				continue;
			}
			row.put("distance_d", km == null ? "0" : String.format(Locale.US, "%.2f", km));
			row.put("distance", km == null ? "" : km < 1 ? Math.round(km * 1000) + "米"
					: String.format(Locale.US, "%.1f公里", km));
			distances.put(row, km);
			kept.add(row);
		}

		final Comparator<Map<String, Object>> byFid = new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return compareValues((String) a.get("FID"), (String) b.get("FID"));
			}
		};
		Comparator<Map<String, Object>> order = byFid;
		String[] sortParts = sort == null ? new String[] { "0" } : sort.split("#");
		final boolean descending = sortParts.length > 1 && "desc".equalsIgnoreCase(sortParts[1].trim());
		final String key = sortParts[0].trim();
		if ("1".equals(key)) {
			// By distance; shops without one come last either way.
			order = new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					Double da = distances.get(a);
					Double db = distances.get(b);
					if (da == null || db == null) {
						return da == null ? (db == null ? byFid.compare(a, b) : 1) : -1;
					}
					int c = descending ? Double.compare(db, da) : Double.compare(da, db);
					return c != 0 ? c : byFid.compare(a, b);
				}
			};
		} else if (!"0".equals(key) && !"".equals(key) && !kept.isEmpty()) {
			final String column = rowKey(kept.get(0), key);
			order = new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = compareValues((String) a.get(column), (String) b.get(column));
					c = descending ? -c : c;
					return c != 0 ? c : byFid.compare(a, b);
				}
			};
		}
		Collections.sort(kept, order);

		int from = Math.max(0, page) * pageSize;
		if (pageSize <= 0 || from >= kept.size()) {
			return new ArrayList<Map<String, Object>>();
		}
		return new ArrayList<Map<String, Object>>(kept.subList(from, Math.min(kept.size(), from + pageSize)));
	}

	/** The row key a sort names (any case); an unknown name is an error. */
	private static String rowKey(Map<String, Object> row, String name) throws ServerError {
		for (String key : row.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		throw new ServerError("unknown sort field " + name);
	}

	/** Numbers compare as numbers, the rest as text; "" comes first. */
	private static int compareValues(String a, String b) {
		a = a == null ? "" : a;
		b = b == null ? "" : b;
		Double na = number(a);
		Double nb = number(b);
		if (na != null && nb != null) {
			return Double.compare(na, nb);
		}
		return a.compareTo(b);
	}

	/** "附近500米" is 0.5 km, "附近2公里" 2 km; "附近不限距离" or no filter is no limit. */
	private static Double nearLimitKm(String near) {
		if (near == null) {
			return null;
		}
		Matcher m = NEAR.matcher(near);
		if (!m.find()) {
			return null;
		}
		double value = Double.parseDouble(m.group(1));
		return "米".equals(m.group(2)) ? value / 1000 : value;
	}

	/** The value as a number, or null when it is blank, "null" or not a number. */
	private static Double number(String value) {
		if (given(value) == null) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The parameter, or null when it is null, blank or the text "null". */
	private static String given(String value) {
		return value == null || value.trim().length() == 0 || "null".equals(value.trim()) ? null : value;
	}
}
