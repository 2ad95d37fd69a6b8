/* Part of the stand-in for the app's server: login, registration, passwords and the update host's version file and package. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

final class StartMethods {

	static final String UPDATE_PATH = "/gsmobile/updateversion/";
	static final String VERSION_FILE = "versionbcjblmj.xml";

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer server) {
		// Login: name (user name, phone or e-mail), password, type ("1" user name, "2" phone,
		// "3" e-mail), "2" (login mark), cid (the push client id), "1". Answers the user's row, or
		// no rows for a wrong name or password; a non-empty cid becomes the user's token.
		server.method("getUsers_SouBao_Token_djz1", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String column = "2".equals(p.str(2)) ? "tel" : "3".equals(p.str(2)) ? "email" : "USER_NAME";
				List<Map<String, Object>> rows = db.rows("select USER_NAME, USER_ID, DEPT_ID, REAL_NAME, DEPT_NAME,"
						+ " N_ROLEID, V_EXTENSIONID from users where " + column + " = ? and password = ?", p.str(0), p.str(1));
				String cid = p.str(4);
				if (!rows.isEmpty() && cid != null && cid.trim().length() > 0) {
					db.update("update users set token = ? where USER_ID = ?", cid,
							Integer.parseInt((String) rows.get(0).get("USER_ID")));
				}
				return rows;
			}
		});
		// Change password: user id, old password, new password. flag "0" when the old password
		// is wrong, "true" when changed.
		server.method("updateUserPwd", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int changed = db.update("update users set password = ? where USER_ID = ? and password = ?", p.str(2),
						p.num(0, -1), p.str(1));
				return Db.row("flag", changed > 0 ? "true" : "0");
			}
		});
		// Is a user name free: name. flag "true" when free, "0" when taken.
		server.method("register_searchUser_soubao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return Db.row("flag", nameTaken(db, p.str(0)) ? "0" : "true");
			}
		});
		// New buyer account: user name, phone, password. flag "true" (with USER_NAME) when made,
		// "0" when the name is taken, "2" when the phone already has an account.
		server.method("registerByTel_soubao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String name = p.str(0);
				String tel = p.str(1);
				if (nameTaken(db, name)) {
					return Db.row("flag", "0");
				}
				if (db.value("select USER_ID from users where tel = ?", tel) != null) {
					return Db.row("flag", "2");
				}
				int id = Integer.parseInt(db.value("select coalesce(max(USER_ID), 0) + 1 from users"));
				db.update("insert into users (USER_ID, USER_NAME, password, REAL_NAME, DEPT_ID, DEPT_NAME, N_ROLEID,"
						+ " V_EXTENSIONID, tel) values (?, ?, ?, ?, ?, '个人', '2', ?, ?)", id, name, p.str(2), name,
						String.valueOf(100 + id), "YQ" + (1000 + id), tel);
				return Db.row("flag", "true", "USER_NAME", name);
			}
		});
		// Sends a check code to a phone that has an account: phone. flag "true" when sent (the
		// code is kept in check_codes, standing for the text message), "0" for an unknown phone.
		server.method("getSendPass", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String tel = p.str(0);
				if (tel == null || db.value("select USER_ID from users where tel = ?", tel) == null) {
					return Db.row("flag", "0");
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				db.update("merge into check_codes key (tel) values (?, ?)", tel, code);
				return Db.row("flag", "true");
			}
		});
		// Sets a new password with the check code: phone, code, new password. flag "true" when
		// set (the code is used up), "0" for a wrong code.
		server.method("setNewPassword", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				String tel = p.str(0);
				if (db.update("delete from check_codes where tel = ? and code = ?", tel, p.str(1)) == 0) {
					return Db.row("flag", "0");
				}
				db.update("update users set password = ? where tel = ?", p.str(2), tel);
				return Db.row("flag", "true");
			}
		});
		// The update host: GET /gsmobile/updateversion/<project>/versionbcjblmj.xml answers the
		// project's version file from app_version, GET .../<project>/<fileName>.apk its package:
		// the file of that name beside this class (the build puts the app's own package there as
		// bcjblmj.apk).
		server.path(UPDATE_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] parts = exchange.getRequestURI().getPath().substring(UPDATE_PATH.length()).split("/");
				Map<String, Object> version = null;
				if (parts.length == 2) {
					try {
						List<Map<String, Object>> rows = server.db().rows(
								"select versionCode, updatetype, fileName from app_version where project = ?", parts[0]);
						version = rows.isEmpty() ? null : rows.get(0);
					} catch (SQLException e) {
						throw new IOException(e);
					}
				}
				if (version != null && VERSION_FILE.equals(parts[1])) {
					String loadUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + UPDATE_PATH + parts[0] + "/"
							+ version.get("fileName") + ".apk";
					String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
							+ "\t<versionCode>" + version.get("versionCode") + "</versionCode>\n"
							+ "\t<updatetype>" + version.get("updatetype") + "</updatetype>\n"
							+ "\t<fileName>" + version.get("fileName") + "</fileName>\n"
							+ "\t<loadUrl>" + loadUrl + "</loadUrl>\n</update>\n";
					StubServer.send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes("UTF-8"));
				} else if (version != null && parts[1].equals(version.get("fileName") + ".apk")) {
					StubServer.send(exchange, 200, "application/vnd.android.package-archive",
							StubServer.resource("/stubserver/" + parts[1]));
				} else {
					StubServer.send(exchange, 404, "text/plain", null);
				}
			}
		});
	}

	private static boolean nameTaken(Db db, String name) throws SQLException {
		return db.value("select USER_ID from users where USER_NAME = ?", name) != null;
	}
}
