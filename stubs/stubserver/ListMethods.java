/* Part of the stand-in for the app's server: the merchant list's methods (deleting one's own merchant). */
package stubserver;

import java.util.List;
import java.util.Map;

final class ListMethods {

	static void register(StubServer server) {
		// Deletes a merchant of the user: OP_ID (0 = any table), the merchant's FID, the user id.
		// A merchant that is not the user's (or not in that table) is an error.
		server.method("deleteEntityInfo_SouBao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int opId = p.num(0, 0);
				int deleted = db.update("delete from shops where FID = ? and owner_user_id = ? and (? = 0 or OP_ID = ?)",
						p.str(1), p.num(2, -1), opId, opId);
				if (deleted == 0) {
					throw new ServerError("merchant " + p.str(1) + " is not the user's");
				}
				return Db.row("flag", "true");
			}
		});
	}
}
