/* Part of the stand-in for the app's server: the settings and push-token methods. */
package stubserver;

import java.util.List;
import java.util.Map;

final class CoreMethods {

	static void register(StubServer server) {
		// The server's settings: database type, push provider ("1" Getui, "2" JPush, "3" XG)
		// and the project name.
		server.method("getDBType", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return db.rows("select DBType, push, itemName from app_settings");
			}
		});
		// Stores the push token of a user: user id, token.
		server.method("addUserToken", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int changed = db.update("update users set token = ? where USER_ID = ?", p.str(1), p.num(0, -1));
				return Db.row("flag", changed > 0 ? "true" : "false");
			}
		});
	}
}
