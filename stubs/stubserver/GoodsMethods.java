/* Part of the stand-in for the app's server: a shop's categories and goods, record details and table layouts. */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GoodsMethods {

	/** The goods table as the app knows it: its OP_ID, name and layer code. */
	static final String GOODS_OP_ID = "9";
	static final String GOODS_TABLE = "tbl_caidan";
	static final String GOODS_LAYER = "null";

	private static final String LAYOUT = "select FIELD_NAME, FIELD_LABEL, FIELD_TYPE, SQID, N_ROW, N_SORT, N_THICK,"
			+ " N_TEXTSIZE, V_TEXTCOLOR, N_DISPLAYCLUMNAME, IFSHOWLIST from table_formation where OP_ID = ?";

	static void register(StubServer server) {
		// A shop's categories in tab order, each with the shop's online flag: shop dept id, menu
		// id, "1", "".
		server.method("searchLabel_ty_online", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				return db.rows("select c.n_cailei, c.v_caileiname, s.n_isonline from goods_category c"
						+ " join shops s on s.data_deptId = c.data_deptId and s.data_mbid = c.data_mbid"
						+ " where c.data_deptId = ? and c.data_mbid = ? order by c.n_sort", p.str(0), p.str(1));
			}
		});
		// The goods of one category of a shop as one row "childInfo": shop FID, shop OP_ID, role,
		// 150, "0", 8, shop dept id, menu id, "1", category id. Without a category id, every
		// category of the shop, one record each.
		server.method("getChildTableInfo_souBao", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				List<Map<String, Object>> categories;
				if (p.str(9) != null) {
					categories = db.rows("select n_cailei, v_caileiname, data_deptId from goods_category"
							+ " where data_deptId = ? and data_mbid = ? and n_cailei = ?", p.str(6), p.str(7), p.str(9));
				} else {
					categories = db.rows("select n_cailei, v_caileiname, data_deptId from goods_category"
							+ " where data_deptId = ? and data_mbid = ? order by n_sort", p.str(6), p.str(7));
				}
				if (categories.isEmpty()) {
					return new ArrayList<Map<String, Object>>();
				}
				List<Map<String, Object>> tile = db.rows(LAYOUT + " and IFSHOWLIST = '1' order by N_ORDER",
						Integer.valueOf(GOODS_OP_ID));
				StringBuilder childInfo = new StringBuilder();
				for (Map<String, Object> category : categories) {
					if (childInfo.length() > 0) {
						childInfo.append("@#@");
					}
					childInfo.append(category.get("v_caileiname")).append("@@").append(GOODS_OP_ID).append("@@")
							.append(GOODS_TABLE).append("@@").append(GOODS_LAYER).append("@@");
					List<Map<String, Object>> goods = db.rows("select * from goods where n_cailei = ? order by n_sort",
							category.get("n_cailei"));
					for (int i = 0; i < goods.size(); i++) {
						Map<String, Object> item = goods.get(i);
						if (i > 0) {
							childInfo.append("~~");
						}
						Object pictures = item.get("PICNAME");
						childInfo.append(item.get("FID")).append("&&").append(pictures == null ? "" : pictures)
								.append("&&").append(showInfo(tile, item)).append("&&").append(category.get("n_cailei"))
								.append("&&").append(category.get("data_deptId"));
					}
				}
				return Db.row("childInfo", childInfo.toString());
			}
		});
		// One record's values: record FID, table OP_ID (1 the shops, 9 the goods), role, 150.
		server.method("getDetailInformation", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				int opId = p.num(1, -1);
				if (opId == 9) {
					return db.rows("select * from goods where FID = ?", p.str(0));
				} else if (opId == 1) {
					return db.rows("select * from shops where FID = ?", p.str(0));
				}
				throw new ServerError("no table with OP_ID " + opId);
			}
		});
		// A table's layout rows, and beside them "connXML", the same rows as JSON text (the app
		// keeps it on the card): table OP_ID, role.
		server.method("getTableFormation", new ServerMethod() {
			@Override
			public List<Map<String, Object>> call(Db db, Params p, Map<String, Object> extra) throws Exception {
				List<Map<String, Object>> rows = db.rows(LAYOUT + " order by N_ORDER", p.num(0, -1));
				extra.put("connXML", Db.toJson(rows).toString());
				return rows;
			}
		});
	}

	/**
	 * The goods' tile properties joined by "^^", each
	 * "LABEL:VALUE,row,sort,thick,textSize,textColor,displayClumName,fieldType,SQID" (see the
	 * app's GoodsProperty); fields without a value are left out.
	 */
	private static String showInfo(List<Map<String, Object>> tile, Map<String, Object> item) {
		StringBuilder info = new StringBuilder();
		for (Map<String, Object> field : tile) {
			Object value = item.get(field.get("FIELD_NAME"));
			if (value == null || value.toString().trim().length() == 0) {
				continue;
			}
			if (info.length() > 0) {
				info.append("^^");
			}
			info.append(field.get("FIELD_LABEL")).append(':').append(value).append(',').append(field.get("N_ROW"))
					.append(',').append(field.get("N_SORT")).append(',').append(field.get("N_THICK")).append(',')
					.append(field.get("N_TEXTSIZE")).append(',').append(field.get("V_TEXTCOLOR")).append(',')
					.append(field.get("N_DISPLAYCLUMNAME")).append(',').append(field.get("FIELD_TYPE")).append(',')
					.append(field.get("SQID"));
		}
		return info.toString();
	}
}
