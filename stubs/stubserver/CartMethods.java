/* Part of the stand-in for the app's server: the checkout method of the cart. */
package stubserver;

import java.util.List;
import java.util.Map;

final class CartMethods {

	static void register(StubServer server) {
		// Places an order (Payment): user id, dept id, shop id, shop name, the order line the cart
		// built (ShopList2's SHOPINFO), total to pay, packing fees, delivery fee, the shop's phone.
		// Stores it as placed (N_DDZTID "1") and answers its id as N_DINGDANID. Refused for an
		// unknown user or an order without goods.
		server.method("saveUserOrder_SouBao_New_djz1", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int user = p.num(0, -1);
				if (db.value("select USER_ID from users where USER_ID = ?", user) == null) {
					throw new ServerError("unknown user");
				}
				if (p.str(4) == null || p.str(4).trim().length() == 0) {
					throw new ServerError("no goods in the order");
				}
				String id = db.value("select N_DINGDANID from final table (insert into orders (user_id, dept_id,"
						+ " shop_fid, shop_name, content, total, parcel, deliver, telnum, N_DDZTID, created)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, current_timestamp))", user, p.str(1), p.str(2),
						p.str(3), p.str(4), p.str(5), p.str(6), p.str(7), p.str(8), "1");
				return Db.row("N_DINGDANID", id);
			}
		});
	}
}
