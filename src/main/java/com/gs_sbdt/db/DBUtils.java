/*
 * Reads and writes the app's local SQLite tables through the shared DatabaseHelper. The tables
 * hold a login history, the shops each user collected, and a cart table with one row per goods in
 * which the shop's values repeat on every row. The cart is read two ways from the same rows. One
 * is a per-shop map of goods that is deleted and rewritten as one set. The other is a whole-cart
 * list of ShopModel, Wares and Balance objects with per-shop sums, which insertByList turns back
 * into rows. Writes with several steps run in one transaction, so a replace or a merge lands whole
 * or not at all.
 */
package com.gs_sbdt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.DataBean.DataDetailBean2;
import com.gs.model.Balance;
import com.gs.model.ShopModel;
import com.gs.model.Wares;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's local tables. */
public class DBUtils {

	/** Creates the local database when it does not exist yet. */
	public DBUtils(Context context) {
		// Opening the database once runs DatabaseHelper.onCreate on first use, so the tables and
		// data of init_db.sql exist before the static methods are called.
		DatabaseHelper.get(context).getWritableDatabase();
	}

	// ---- the login history, table userinfo (username, password or NULL) ----

	/** The user names of the login history, the last login first. */
	public static List<String> selectAll(String table, Context context) {
		// Ordering by id descending puts the latest inserted row first; a name stored twice is
		// listed twice, since insertUser removes no earlier row.
		return strings(DatabaseHelper.get(context).getReadableDatabase()
				.rawQuery("select username from " + table + " order by id desc", null));
	}

	/** The passwords kept for this user name; an element is null when the password was not kept. */
	public static List<String> selectPwd(String table, String userName, Context context) {
		// The user name is a bound argument and is matched literally; element 0 is the password
		// stored at the latest login.
		return strings(DatabaseHelper.get(context).getReadableDatabase()
				.rawQuery("select password from " + table + " where username = ? order by id desc", new String[] { userName }));
	}

	/** How many history rows have this user name. */
	public static int choose(String table, Context context, String userName) {
		// Counts by reading every matching password: 0 means the name is not in the history, 2
		// means it was inserted twice.
		return selectPwd(table, userName, context).size();
	}

	public static void deleteById(String table, Context context, String userName) {
		DatabaseHelper.get(context).getWritableDatabase().delete(table, "username = ?", new String[] { userName });
	}

	/** Adds a history row as the last login; pwd null keeps no password. */
	public static void insertUser(String table, String userName, String pwd, Context context) {
		ContentValues values = new ContentValues();
		values.put("username", userName);
		values.put("password", pwd);
		DatabaseHelper.get(context).getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Collects column 0 of each row in cursor order and closes the cursor in finally, even when
	 * reading throws, so callers pass a fresh cursor and must not reuse it.
	 */
	private static List<String> strings(Cursor cursor) {
		List<String> list = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/* ---------- the collected shops (DatabaseHelper.Shangjia_TABLE) ---------- */

	/** The columns of the collections table besides user_id: the fields of DataDetailBean2. */
	private static final String[] SHANGJIA_COLUMNS = { "X_POINT", "Y_POINT", "data_deptId", "data_mbid",
			"data_mbNAME", "scfw_value", "distance_d", "distance", "FID", "OP_ID", "FNAME", "FNAME0", "FNAME1",
			"FNAME2", "PICNAME", "scf_value", "mjyf_value", "zfzt_value", "sjdh_value", "qsjg_value",
			"n_plusminutes", "N_WAITTIME", "isYHQ", "XINGJIPF", "proname", "yysj_value", "ifchildData",
			"ifMyselfData", "YENAME", "XENAME", "PKENAME", "scsj_value", "iffp_value", "testDistance" };

	/**
	 * Stores a shop row of getDataList_souBao as collected by this user, in place of the one
	 * stored before for the same shop (FID). Each column takes the row's value of the same name
	 * (in any case); XINGJIPF and proname take N_XINGJIPF_value and proname_value.
	 */
	public static void insertShangjiaDetail(String table, Context context, Map<String, Object> row, String user_id) {
		// user_id is stored apart from the bean columns, so one shop can be stored once for each
		// user who collects it.
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		for (String column : SHANGJIA_COLUMNS) {
			Object value = rowValue(row, column);
			// Every value is stored as text through toString; a key missing from the row stores
			// NULL, which selectAllXiaoxi reads back as "".
			values.put(column, value == null ? null : value.toString());
		}
		SQLiteDatabase db = DatabaseHelper.get(context).getWritableDatabase();
		// The delete and the insert share one transaction: if the insert fails, endTransaction
		// without setTransactionSuccessful rolls the delete back too, and the earlier copy is
		// kept.
		db.beginTransaction();
		try {
			// Matching on user_id and FID makes collecting the same shop again replace its row
			// instead of adding a second one; other users' copies are untouched.
			db.delete(table, "user_id = ? and FID = ?", new String[] { user_id, String.valueOf(row.get("FID")) });
			db.insert(table, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Maps the two renamed columns to their row keys first, e.g. column XINGJIPF reads key
	 * N_XINGJIPF_value; the other columns look up their own name.
	 */
	private static Object rowValue(Map<String, Object> row, String column) {
		String key = column;
		if ("XINGJIPF".equals(column)) {
			key = "N_XINGJIPF_value";
		} else if ("proname".equals(column)) {
			key = "proname_value";
		}
		// Keys are compared ignoring case by walking every entry, so column FNAME matches key
		// fname; if two keys differ only in case, the one the map yields first wins.
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			if (key.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}

	// ---- the cart table bcjblmj_name (MapApps.BUY_TABLE_NAME), made in init_db.sql ----
	// One row per goods. A visitor's rows have user_id "". The shop's values repeat on each of its
	// rows. GoodsShow2 reads and replaces one shop's rows (select with 6 arguments, delete with 5,
	// insertBySql), ShopList2 the whole cart (select with 3 arguments, delete with 3, insertByList),
	// so a change made in either screen shows in the other.

	/** The goods keys of GoodsShow2.totalMap, each stored in the column of the same name. */
	private static final String[] GOODS_KEYS = { "path", "package", "variety", "price", "chajia", "number",
			"OP_ID", "isChecked" };

	/** The check state of a goods the buyer pays for; the other is "noChecked". */
	private static final String CHECKED = "isChecked";

	/**
	 * The user's goods of one shop, by goods name, for GoodsShow2. Each map holds the GOODS_KEYS,
	 * "FID" (the goods id) and "consume" (the shop's goods total when it was stored). A shop's rows
	 * are one set (delete and insertBySql replace them whole), so OP_ID_PK does not narrow them.
	 */
	public static Map<String, Map<String, String>> select(String table, Context context, String user_id,
			String FID, String OP_ID_PK, String shangJiaName) {
		// Keyed by goods name: when two stored rows share a name, the later one (higher _id, read
		// last) replaces the earlier.
		Map<String, Map<String, String>> goods = new HashMap<String, Map<String, String>>();
		for (Map<String, String> row : cartRows(table, context, "user_id = ? and FID = ? and shangJiaName = ?",
				new String[] { user_id, FID, shangJiaName })) {
			Map<String, String> map = new HashMap<String, String>();
			for (String key : GOODS_KEYS) {
				map.put(key, row.get(key));
			}
			// The FID column holds the shop id, so the goods id is kept in goods_FID and handed
			// back under "FID", the key putGoods reads it from.
			map.put("FID", row.get("goods_FID"));
			map.put("consume", row.get("consume"));
			goods.put(row.get("name"), map);
		}
		return goods;
	}

	/** Deletes the user's goods of one shop (GoodsShow2). */
	public static void delete(String table, Context context, String user_id, String shangJiaName, String FID) {
		DatabaseHelper.get(context).getWritableDatabase().delete(table,
				"user_id = ? and shangJiaName = ? and FID = ?", new String[] { user_id, shangJiaName, FID });
	}

	/**
	 * Stores the user's goods of one shop (GoodsShow2), one row per goods name. Goods without an
	 * "isChecked" key (new in GoodsShow2) are stored as checked.
	 */
	public static void insertBySql(String table, Context context, Map<String, Map<String, String>> goods,
			String user_id, String FID, String shangJiaName, String OP_ID_PK, String shangJiaDeptId,
			String telephone, String scf_value, String zfzt_value, String mjyf_value, String qsjg_value,
			String consume, String isSCFW, String n_plusminutes, String N_WAITTIME) {
		SQLiteDatabase db = DatabaseHelper.get(context).getWritableDatabase();
		// All inserts share one transaction, so a failure part way stores none of the shop's goods
		// rather than part of them.
		db.beginTransaction();
		try {
			for (Map.Entry<String, Map<String, String>> entry : goods.entrySet()) {
				// The shop values are built again for each goods, so every row repeats them;
				// consume is stored as passed in.
				ContentValues values = shopValues(user_id, FID, shangJiaName, OP_ID_PK, shangJiaDeptId, telephone,
						scf_value, zfzt_value, mjyf_value, qsjg_value, consume, isSCFW, n_plusminutes, N_WAITTIME);
				putGoods(values, entry.getKey(), entry.getValue());
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The user's whole cart for ShopList2, in the order ShopList2 reads it: 0 isOpen (shop: true),
	 * 1 isCheckedMap (goods id: checked), 2 allMap (shop: "sum,count" of the checked goods),
	 * 3 balanceMap (shop: the sum reaches the minimum order and is not 0), 4 alisrt (per shop its
	 * ShopModel, its Wares, its Balance), 5 listmap (shop: "deliveryFee,freeFrom,minimumOrder"),
	 * 6 everyParcel (shop: packing fees of the checked goods), 7 totalparcel (shop: {fee: count of
	 * checked pieces with that fee}, present for every shop). An empty list when the cart is empty.
	 */
	public static List<Object> select(String table, Context context, String user_id) {
		List<Object> result = new ArrayList<Object>();
		// Rows come sorted by _id, and the LinkedHashMap keeps shops in the order their first row
		// was stored, which is the order of the shop blocks in alisrt.
		Map<String, List<Map<String, String>>> shops = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map<String, String> row : cartRows(table, context, "user_id = ?", new String[] { user_id })) {
			if (!shops.containsKey(row.get("shangJiaName"))) {
				shops.put(row.get("shangJiaName"), new ArrayList<Map<String, String>>());
			}
			shops.get(row.get("shangJiaName")).add(row);
		}
		// An empty cart returns an empty list, not eight empty maps, so a caller must check the
		// size before reading by index.
		if (shops.isEmpty()) {
			return result;
		}
		Map<String, Boolean> isOpen = new HashMap<String, Boolean>();
		Map<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();
		Map<String, String> allMap = new HashMap<String, String>();
		Map<String, Boolean> balanceMap = new HashMap<String, Boolean>();
		ArrayList<Object> alisrt = new ArrayList<Object>();
		Map<String, String> listmap = new HashMap<String, String>();
		Map<String, Double> everyParcel = new HashMap<String, Double>();
		Map<String, Map<String, String>> totalparcel = new HashMap<String, Map<String, String>>();
		// id runs across all shops, so it is unique in isCheckedMap: a first shop with two goods
		// takes 0 and 1, and the next shop's goods start at 2.
		int id = 0;
		for (Map.Entry<String, List<Map<String, String>>> shop : shops.entrySet()) {
			String name = shop.getKey();
			Map<String, String> first = shop.getValue().get(0);
			ShopModel model = new ShopModel();
			model.setShoptitle(name);
			model.setContent(first.get("shangJiaDeptId"));
			model.setFID(first.get("FID"));
			model.setOP_ID_PK(first.get("OP_ID_PK"));
			model.setTraffic(first.get("scf_value"));
			model.setDeliver(first.get("mjyf_value"));
			model.setLowPrice(first.get("qsjg_value"));
			model.setTelphone(first.get("telephone"));
			model.setEnroll(first.get("zfzt_value"));
			model.setIsinsider(first.get("isSCFW"));
			model.setPlusminutes(first.get("n_plusminutes"));
			model.setWaittime(first.get("N_WAITTIME"));
			alisrt.add(model);

			BigDecimal sum = BigDecimal.ZERO;
			int count = 0;
			BigDecimal parcels = BigDecimal.ZERO;
			Map<String, String> fees = new HashMap<String, String>();
			for (Map<String, String> row : shop.getValue()) {
				Wares wares = new Wares();
				wares.setId(id);
				wares.setShopname(name);
				wares.setName(row.get("name"));
				wares.setNumber(row.get("number"));
				wares.setPrice(row.get("price"));
				wares.setParcel(row.get("package"));
				wares.setChajia(row.get("chajia"));
				wares.setPath(row.get("path"));
				wares.setFID(row.get("goods_FID"));
				wares.setVariety(row.get("variety"));
				wares.setOP_ID(row.get("OP_ID"));
				wares.setIsChecked(row.get("isChecked"));
				int number = Integer.parseInt(row.get("number"));
				// BigDecimal keeps the price exact, and trim lets padded text parse. Example:
				// price "12.5" and number 2 give total 25.0.
				BigDecimal total = new BigDecimal(row.get("price").trim()).multiply(new BigDecimal(number));
				wares.setTotal(String.valueOf(total.doubleValue()));
				boolean checked = CHECKED.equals(row.get("isChecked"));
				isCheckedMap.put(id, checked);
				// Only checked goods count toward sum, count and fees; an unchecked goods still
				// gets its Wares and its total.
				if (checked) {
					sum = sum.add(total);
					count += number;
					String fee = row.get("package");
					// Skips a fee of "", "null", "0" or "0.0" and a number of 0. Example: fee "1"
					// with 2 pieces, then 1 piece, ends as {"1": "3"} and adds 3 to parcels.
					if (isFee(fee) && number > 0) {
						int pieces = fees.containsKey(fee) ? Integer.parseInt(fees.get(fee)) : 0;
						fees.put(fee, String.valueOf(pieces + number));
						parcels = parcels.add(new BigDecimal(fee.trim()).multiply(new BigDecimal(number)));
					}
				}
				alisrt.add(wares);
				id++;
			}
			Balance balance = new Balance(name);
			balance.setMoney(String.valueOf(sum.doubleValue()));
			alisrt.add(balance);

			isOpen.put(name, true);
			// Example: checked goods 12.5 x 2 and 3 x 1 give sum 28.0 and count 3, stored as
			// "28.0,3".
			allMap.put(name, sum.doubleValue() + "," + count);
			listmap.put(name, first.get("scf_value") + "," + first.get("mjyf_value") + "," + first.get("qsjg_value"));
			// qsjg_value parses because shopValues stored a missing one as "0.0". With sum 28.0
			// and qsjg_value "20" this is true; a sum of 0 is always false, even when the minimum
			// is 0.
			balanceMap.put(name, sum.signum() != 0 && sum.doubleValue() >= Double.parseDouble(first.get("qsjg_value")));
			everyParcel.put(name, parcels.doubleValue());
			totalparcel.put(name, fees);
		}
		// The add order fixes the indexes 0 to 7 that the method comment lists, so any change must
		// keep both in step.
		result.add(isOpen);
		result.add(isCheckedMap);
		result.add(allMap);
		result.add(balanceMap);
		result.add(alisrt);
		result.add(listmap);
		result.add(everyParcel);
		result.add(totalparcel);
		return result;
	}

	/** Deletes the user's whole cart (ShopList2). */
	public static void delete(String table, Context context, String user_id) {
		DatabaseHelper.get(context).getWritableDatabase().delete(table, "user_id = ?", new String[] { user_id });
	}

	/**
	 * Stores ShopList2's cart list (ShopModel, Wares and Balance rows) as the user's cart, one row
	 * per Wares, with each shop's "consume" worked out again from its goods, as GoodsShow2 reads it.
	 */
	public static void insertByList(String table, Context context, ArrayList<Object> alisrt, String user_id) {
		// Sums price x number of every Wares per shop, checked or not. A shop's ShopModel must
		// come before its Wares, because the sum starts at the ShopModel; Balance rows are
		// ignored.
		Map<String, ShopModel> shops = new HashMap<String, ShopModel>();
		Map<String, BigDecimal> consume = new HashMap<String, BigDecimal>();
		for (Object row : alisrt) {
			if (row instanceof ShopModel) {
				shops.put(((ShopModel) row).getShoptitle(), (ShopModel) row);
				consume.put(((ShopModel) row).getShoptitle(), BigDecimal.ZERO);
			} else if (row instanceof Wares) {
				Wares wares = (Wares) row;
				consume.put(wares.getShopname(), consume.get(wares.getShopname()).add(
						new BigDecimal(wares.getPrice().trim()).multiply(new BigDecimal(wares.getNumber()))));
			}
		}
		SQLiteDatabase db = DatabaseHelper.get(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// Only Wares become rows; each takes its shop's values from the ShopModel with the
			// same title, and all shops are written in one transaction.
			for (Object row : alisrt) {
				if (row instanceof Wares) {
					Wares wares = (Wares) row;
					ShopModel shop = shops.get(wares.getShopname());
					ContentValues values = shopValues(user_id, shop.getFID(), shop.getShoptitle(), shop.getOP_ID_PK(),
							shop.getContent(), shop.getTelphone(), shop.getTraffic(), shop.getEnroll(),
							shop.getDeliver(), shop.getLowPrice(),
							String.valueOf(consume.get(wares.getShopname()).doubleValue()), shop.getIsinsider(),
							shop.getPlusminutes(), shop.getWaittime());
					Map<String, String> goods = new HashMap<String, String>();
					goods.put("path", wares.getPath());
					goods.put("package", wares.getParcel());
					goods.put("variety", wares.getVariety());
					goods.put("price", wares.getPrice());
					goods.put("chajia", wares.getChajia());
					goods.put("number", wares.getNumber());
					goods.put("OP_ID", wares.getOP_ID());
					goods.put("FID", wares.getFID());
					goods.put("isChecked", wares.getIsChecked());
					putGoods(values, wares.getName(), goods);
					db.insert(table, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Makes the visitor's cart (user_id "") the cart of the user who has just logged in. For a shop
	 * in the visitor's cart, the visitor's goods replace those the user had stored before.
	 */
	public static void Update(String table, Context context, String user_id) {
		SQLiteDatabase db = DatabaseHelper.get(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// Deletes the user's rows of each shop (same FID and shangJiaName) that the visitor
			// also has. This must run before the update, which gives the visitor rows the user's
			// id. Example: the user has shops A and B, the visitor has A; the user's A rows go,
			// the visitor's A rows become the user's, and B stays.
			db.delete(table, "user_id = ? and exists (select 1 from " + table + " guest where guest.user_id = ?"
					+ " and guest.FID = " + table + ".FID and guest.shangJiaName = " + table + ".shangJiaName)",
					new String[] { user_id, "" });
			ContentValues values = new ContentValues();
			values.put("user_id", user_id);
			// Relabels all visitor rows; because this shares a transaction with the delete, a
			// failure leaves both carts as they were.
			db.update(table, values, "user_id = ?", new String[] { "" });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The cart rows that match, in the order they were stored, by column name. */
	private static List<Map<String, String>> cartRows(String table, Context context, String where, String[] args) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// A null projection reads every column, and ordering by _id returns rows in insert order;
		// SQL NULL becomes a null map value.
		Cursor cursor = DatabaseHelper.get(context).getReadableDatabase().query(table, null, where, args, null,
				null, "_id");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/**
	 * A shop's columns. The three fees are parsed as numbers by ShopList2, so a missing one is
	 * stored as "0.0", the value GoodsShow2 uses for it.
	 */
	private static ContentValues shopValues(String user_id, String FID, String shangJiaName, String OP_ID_PK,
			String shangJiaDeptId, String telephone, String scf_value, String zfzt_value, String mjyf_value,
			String qsjg_value, String consume, String isSCFW, String n_plusminutes, String N_WAITTIME) {
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("FID", FID);
		values.put("shangJiaName", shangJiaName);
		values.put("OP_ID_PK", OP_ID_PK);
		values.put("shangJiaDeptId", shangJiaDeptId);
		values.put("telephone", telephone);
		// Only the three fees pass through orZero; the other values, consume included, are stored
		// as given, nulls too.
		values.put("scf_value", orZero(scf_value));
		values.put("zfzt_value", zfzt_value);
		values.put("mjyf_value", orZero(mjyf_value));
		values.put("qsjg_value", orZero(qsjg_value));
		values.put("consume", consume);
		values.put("isSCFW", isSCFW);
		values.put("n_plusminutes", n_plusminutes);
		values.put("N_WAITTIME", N_WAITTIME);
		return values;
	}

	private static void putGoods(ContentValues values, String name, Map<String, String> goods) {
		values.put("name", name);
		for (String key : GOODS_KEYS) {
			values.put(key, goods.get(key));
		}
		values.put("goods_FID", goods.get("FID"));
		// The GOODS_KEYS loop already put isChecked, as null when absent; this overwrites it with
		// the checked marker, so new goods are paid for by default.
		if (goods.get("isChecked") == null) {
			values.put("isChecked", CHECKED);
		}
	}

	private static String orZero(String fee) {
		// Examples: null, "", "  " and "null" give "0.0"; "5" and " 5 " are kept unchanged, since
		// only the blank check trims.
		return fee == null || "".equals(fee.trim()) || "null".equals(fee) ? "0.0" : fee;
	}

	/** A packing fee worth counting, as ShopList2 decides it. */
	private static boolean isFee(String fee) {
		// Compares the exact text without trimming: "0" and "0.0" are skipped, but "0.00" or " 0"
		// counts as a fee.
		return fee != null && !"".equals(fee) && !"null".equals(fee) && !"0".equals(fee) && !"0.0".equals(fee);
	}

	// ---- the collected shops of a user, read back from DatabaseHelper.Shangjia_TABLE ----

	/** The shops this user collected, the last collected first; a missing (NULL) value is "". */
	public static List<DataDetailBean2> selectAllXiaoxi(String table, Context context, String user_id) {
		List<DataDetailBean2> list = new ArrayList<DataDetailBean2>();
		// With SHANGJIA_COLUMNS as the projection, cursor index i is column SHANGJIA_COLUMNS[i],
		// which the loop relies on. Collecting a shop again inserts a new row, which moves it to
		// the front.
		Cursor cursor = DatabaseHelper.get(context).getReadableDatabase().query(table, SHANGJIA_COLUMNS,
				"user_id = ?", new String[] { user_id }, null, null, "_id desc");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < SHANGJIA_COLUMNS.length; i++) {
					String value = cursor.getString(i);
					row.put(SHANGJIA_COLUMNS[i], value == null ? "" : value);
				}
				list.add(new DataDetailBean2(row));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
