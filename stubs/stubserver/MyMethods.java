/* Part of the stand-in for the app's server: the "my" tab's methods (the user's rating, picture and token, and his coupons). */
package stubserver;

import java.util.List;
import java.util.Map;

final class MyMethods {

	/** The OP_ID under which the app asks for a user's own record. */
	static final int USERS_OP_ID = 55;

	private static final String COUPON = "select c.N_YHID, c.V_YHMC, c.N_YHJE, c.N_SYTJ, c.D_YXQ, c.V_SM, c.N_ZT,"
			+ " s.shop_name as V_SJMC, coalesce(s.address, '') as V_SJDZ, coalesce(s.sjdh_value, '') as V_SJDH"
			+ " from coupons c left join shops s on s.FID = c.shop_fid";

	static void register(StubServer server) {
		// The user's rating: user id, dept id, role. One row with n_yhpf (0..5, null when none);
		// no rows for an unknown user.
		server.method("getShzt_SouBao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return db.rows("select n_yhpf from users where USER_ID = ?", p.num(0, -1));
			}
		});
		// A record of the user table: user id, 55 (the user table's OP_ID), role, 300. The user's
		// own values, PICNAME holding his picture names joined by "#".
		server.method("getDetailInformation_souBao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int opId = p.num(1, -1);
				if (opId != USERS_OP_ID) {
					throw new ServerError("no table with OP_ID " + opId);
				}
				return db.rows("select USER_ID, USER_NAME, REAL_NAME, DEPT_ID, DEPT_NAME, N_ROLEID, V_EXTENSIONID, tel,"
						+ " email, n_yhpf, PICNAME from users where USER_ID = ?", p.num(0, -1));
			}
		});
		// Logout: user id. Blanks the user's push token; flag "true" when the user exists.
		server.method("clearToken", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int changed = db.update("update users set token = '' where USER_ID = ?", p.num(0, -1));
				return Db.row("flag", changed > 0 ? "true" : "false");
			}
		});
		// The coupons a user holds: dept id, shop FID ("" every shop), state ("1" not used yet).
		// Each row with the giving shop's name, address and phone (V_SJMC, V_SJDZ, V_SJDH).
		server.method("myYHQ", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String shop = p.str(1);
				if (shop == null || shop.length() == 0) {
					return db.rows(COUPON + " where c.DEPT_ID = ? and c.N_ZT = ? order by c.N_YHID", p.str(0), p.str(2));
				}
				return db.rows(COUPON + " where c.DEPT_ID = ? and c.shop_fid = ? and c.N_ZT = ? order by c.N_YHID",
						p.str(0), shop, p.str(2));
			}
		});
		// Deletes a coupon of the user: coupon id, dept id. flag "true" when deleted.
		server.method("delUserYHQ", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int changed = db.update("delete from coupons where N_YHID = ? and DEPT_ID = ?", p.num(0, -1), p.str(1));
				return Db.row("flag", changed > 0 ? "true" : "false");
			}
		});
		// One coupon with its shop, as myYHQ gives it: coupon id. No rows for an unknown id.
		server.method("getYHInfo", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return db.rows(COUPON + " where c.N_YHID = ?", p.num(0, -1));
			}
		});
	}
}
