/* Part of the stand-in for the app's server: the merchant list's methods (deleting one's own merchant or goods). */
package stubserver;

import java.util.List;
import java.util.Map;

final class ListMethods {

	static void register(StubServer server) {
		// Deletes a merchant or goods of the user: OP_ID (0 = any merchant table, 9 the goods), the
		// FID, the user id. Goods are the user's when their category is his department's (as the app
		// decides). A merchant or goods that is not the user's (or not in that table) is an error.
		server.method("deleteEntityInfo_SouBao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int opId = p.num(0, 0);
				int deleted;
				if (GoodsMethods.GOODS_OP_ID.equals(String.valueOf(opId))) {
					deleted = db.update("delete from goods where FID = ? and n_cailei in (select c.n_cailei from"
							+ " goods_category c join users u on u.DEPT_ID = c.data_deptId where u.USER_ID = ?)",
							p.str(1), p.num(2, -1));
				} else {
					deleted = db.update("delete from shops where FID = ? and owner_user_id = ? and (? = 0 or OP_ID = ?)",
							p.str(1), p.num(2, -1), opId, opId);
				}
				if (deleted == 0) {
					throw new ServerError("merchant or goods " + p.str(1) + " is not the user's");
				}
				return Db.row("flag", "true");
			}
		});
	}
}
