/* Part of the stand-in for the app's server: the orders tab's methods (a buyer's orders by time range, their counts, deleting one) and the order a push message names. */
package stubserver;

import java.util.List;
import java.util.Map;

final class OrderMethods {

	/** The buyer's orders he has not deleted (state 5 is "deleted by the buyer"). */
	private static final String SHOWN = " o.N_DDZTID <> '5'";

	/** Placed today. */
	private static final String TODAY = "o.created >= current_date";
	/** Placed in the last month (today included). */
	private static final String LAST_MONTH = "o.created >= dateadd(month, -1, current_timestamp)";
	/** Placed before the last month. */
	private static final String BEFORE = "o.created < dateadd(month, -1, current_timestamp)";

	private static final String COUNTS = "select"
			+ " cast(count(case when " + TODAY + " then 1 end) as varchar) as count_dt,"
			+ " cast(count(case when " + LAST_MONTH + " then 1 end) as varchar) as count_yyn,"
			+ " cast(count(case when " + BEFORE + " then 1 end) as varchar) as count_yyq"
			+ " from orders o where" + SHOWN;

	static void register(StubServer server) {
		// A buyer's orders in one time range, newest first, a page at a time: page index, page
		// size, user id, dept id, state (not used: every state but "deleted" is listed), shop id,
		// role ("0" buyer, the only one the app sends), lowest order id, address (these three not
		// used), range ("3" today, "1" the last month, "2" before that), order level, query time
		// (not used). Every row also carries his counts of the three ranges.
		server.method("getSjDdxx_newlist_new", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String range = range(p.str(9));
				int page = Math.max(0, p.num(0, 0));
				int size = p.num(1, 10);
				int user = p.num(2, -1);
				List<Map<String, Object>> rows = db.rows("select cast(o.N_DINGDANID as varchar) as N_DINGDANID,"
						+ " o.shop_name, o.total, o.N_DDZTID, " + MapMethods.ORDER_STATE + " as ddzt_name,"
						+ " formatdatetime(o.created, 'yyyy-MM-dd HH:mm') as created from orders o"
						+ " where o.user_id = ? and" + SHOWN + " and " + range
						+ " order by o.created desc, o.N_DINGDANID desc limit ? offset ?", user, size, page * size);
				Map<String, Object> counts = db.rows(COUNTS + " and o.user_id = ?", user).get(0);
				for (Map<String, Object> row : rows) {
					row.putAll(counts);
				}
				return rows;
			}
		});
		// The counts of a buyer's orders of today (count_dt), the last month (count_yyn) and before
		// that (count_yyq): dept id, role ("0" buyer), order level, query time (not used).
		server.method("getSjDdxxCount_new_djz", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return db.rows(COUNTS + " and o.dept_id = ?", p.str(0));
			}
		});
		// Sets the state of one of the user's orders: order id, user id, new state ("5" deletes it
		// from his list). bool is "true" when the order was his and changed.
		server.method("update_Ddzt_djz1", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				if (p.str(2) == null) {
					throw new ServerError("update_Ddzt_djz1 needs the new state");
				}
				int changed = db.update("update orders set N_DDZTID = ? where N_DINGDANID = ? and user_id = ?",
						p.str(2), p.num(0, -1), p.num(1, -1));
				return Db.row("bool", changed > 0 ? "true" : "false");
			}
		});
		// The order a push message names, with its delivery person as the map shows him:
		// n_dingdanid, N_DDZTID, user_idshr, user_name, n_tel, PICNAME, n_latitude, n_longitude, and
		// orderids, all of this buyer's orders the same person brings (state 2), joined by ",".
		server.method("queryOrderStausById", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return db.rows("select cast(o.N_DINGDANID as varchar) as n_dingdanid, o.N_DDZTID,"
						+ " cast(o.user_idshr as varchar) as user_idshr, d.user_name, coalesce(d.n_tel, '') as n_tel,"
						+ " coalesce(d.PICNAME, '') as PICNAME, d.n_latitude, d.n_longitude,"
						+ " coalesce((select listagg(cast(x.N_DINGDANID as varchar), ',') within group (order by x.N_DINGDANID)"
						+ " from orders x where x.user_id = o.user_id and x.user_idshr = o.user_idshr and x.N_DDZTID = '2'),"
						+ " cast(o.N_DINGDANID as varchar)) as orderids"
						+ " from orders o left join deliverers d on d.user_idshr = o.user_idshr where o.N_DINGDANID = ?",
						p.num(0, -1));
			}
		});
	}

	/** The condition of a range: "3" today, "1" the last month, "2" before that. */
	private static String range(String type) throws ServerError {
		if ("3".equals(type)) {
			return TODAY;
		}
		if ("1".equals(type)) {
			return LAST_MONTH;
		}
		if ("2".equals(type)) {
			return BEFORE;
		}
		throw new ServerError("unknown time range " + type);
	}
}
