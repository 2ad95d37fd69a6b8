-- The local database: run once when it is created. Statements end with ";" at the end of a line.

-- Areas, found by name for the current position (LocationUtil).
CREATE TABLE INI_SHENG (N_SHENGID TEXT PRIMARY KEY, V_SHENGNAME TEXT);
CREATE TABLE ini_shi (n_shiid TEXT PRIMARY KEY, v_shiname TEXT, n_shengid TEXT);
CREATE TABLE INI_XIAN (N_XIANID TEXT PRIMARY KEY, V_XIANNAME TEXT, N_SHIID TEXT);

INSERT INTO INI_SHENG VALUES ('11', '北京市'), ('31', '上海市'), ('44', '广东省'), ('21', '辽宁省');
INSERT INTO ini_shi VALUES ('1101', '北京市', '11'), ('3101', '上海市', '31'), ('4401', '广州市', '44'),
	('4403', '深圳市', '44'), ('2101', '沈阳市', '21'), ('2102', '大连市', '21');
INSERT INTO INI_XIAN VALUES ('110101', '东城区', '1101'), ('110105', '朝阳区', '1101'), ('110108', '海淀区', '1101'),
	('310104', '徐汇区', '3101'), ('310115', '浦东新区', '3101'), ('440106', '天河区', '4401'),
	('440305', '南山区', '4403'), ('210102', '和平区', '2101'), ('210202', '中山区', '2102');

-- The login history (Login), newest row last; password is NULL unless 记住密码 was ticked.
CREATE TABLE userinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT);

-- The shops each user collected (MapApps.COLLECT_TABLE_NAME = DatabaseHelper.Shangjia_TABLE).
-- DataDetailPage stores them (DBUtils.insertShangjiaDetail), the "my" tab reads them into
-- com.gs.DataBean.DataDetailBean2, whose fields are the columns after user_id.
CREATE TABLE bcjblmj_shangjiaDetail (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id TEXT,
	X_POINT TEXT, Y_POINT TEXT, data_deptId TEXT, data_mbid TEXT, data_mbNAME TEXT, scfw_value TEXT,
	distance_d TEXT, distance TEXT, FID TEXT, OP_ID TEXT, FNAME TEXT, FNAME0 TEXT,
	FNAME1 TEXT, FNAME2 TEXT, PICNAME TEXT, scf_value TEXT, mjyf_value TEXT, zfzt_value TEXT,
	sjdh_value TEXT, qsjg_value TEXT, n_plusminutes TEXT, N_WAITTIME TEXT, isYHQ TEXT, XINGJIPF TEXT,
	proname TEXT, yysj_value TEXT, ifchildData TEXT, ifMyselfData TEXT, YENAME TEXT, XENAME TEXT,
	PKENAME TEXT, scsj_value TEXT, iffp_value TEXT, testDistance TEXT
);

-- The cart (MapApps.BUY_TABLE_NAME, DBUtils), one row per goods. user_id is "" for a visitor.
-- The shop's values repeat on each of its rows: FID (shop id), shangJiaName, OP_ID_PK,
-- shangJiaDeptId, telephone, scf_value (delivery fee), zfzt_value ("0": no checkout), mjyf_value
-- (free delivery from this goods total), qsjg_value (minimum order), consume (the shop's goods
-- total), isSCFW ("false": outside the delivery range), n_plusminutes, N_WAITTIME (minutes).
-- Then the goods: name, path (picture), package (packing fee), variety (category id), price,
-- chajia (saving per piece), number, OP_ID, goods_FID, isChecked ("isChecked" or "noChecked").
CREATE TABLE bcjblmj_name (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, FID TEXT, shangJiaName TEXT,
	OP_ID_PK TEXT, shangJiaDeptId TEXT, telephone TEXT, scf_value TEXT, zfzt_value TEXT, mjyf_value TEXT,
	qsjg_value TEXT, consume TEXT, isSCFW TEXT, n_plusminutes TEXT, N_WAITTIME TEXT, name TEXT, path TEXT,
	package TEXT, variety TEXT, price TEXT, chajia TEXT, number TEXT, OP_ID TEXT, goods_FID TEXT,
	isChecked TEXT);

-- The filters and sort fields of the merchant list (VisitSQL, DataListPage).
-- Categories in menu order; N_BIGID is the shops' largeCategoryId on the server, OP_ID the table
-- (server OP_ID) its merchants are in, '' when it has none of its own.
CREATE TABLE ini_bigclass (N_BIGID TEXT PRIMARY KEY, V_BIGNAME TEXT, OP_ID TEXT, N_SORT INTEGER);
-- Sub-categories; N_SUBID is the shops' smallCategoryId.
CREATE TABLE ini_subclass (N_SUBID TEXT PRIMARY KEY, V_SUBNAME TEXT, N_BIGID TEXT, OP_ID TEXT, N_SORT INTEGER);
-- Business areas (商圈) of the areas in INI_XIAN; N_SQID is the shops' siteId, N_XIANID their areaId.
CREATE TABLE ini_shangquan (N_SQID TEXT PRIMARY KEY, V_SQNAME TEXT, N_XIANID TEXT, N_SORT INTEGER);
-- The sort fields of a table (op_id): FNAME is the key of the list rows to sort by, FIELD_NAME its
-- label; fields whose label holds "等级" stay out of the sort menu.
CREATE TABLE ini_paixu (op_id INTEGER, FNAME TEXT, FIELD_NAME TEXT);

INSERT INTO ini_bigclass VALUES ('2', '美食', '1', 1), ('3', '购物', '', 2), ('4', '休闲娱乐', '1', 3);
INSERT INTO ini_subclass VALUES ('21', '家常菜', '2', '1', 1), ('22', '川菜', '2', '1', 2), ('23', '火锅', '2', '1', 3),
	('31', '水果', '3', '', 1), ('32', '超市', '3', '', 2), ('41', '电影', '4', '1', 1), ('42', 'KTV', '4', '1', 2);
INSERT INTO ini_shangquan VALUES ('1', '中关村', '110108', 1), ('2', '学院路', '110108', 2), ('3', '王府井', '110101', 1),
	('4', '三里屯', '110105', 1), ('5', '陆家嘴', '310115', 1), ('6', '徐家汇', '310104', 1), ('7', '天河城', '440106', 1),
	('8', '科技园', '440305', 1), ('9', '太原街', '210102', 1), ('10', '青泥洼桥', '210202', 1);
INSERT INTO ini_paixu VALUES (1, 'qsjg_value', '起送价'), (1, 'scf_value', '配送费'), (1, 'N_XINGJIPF_value', '星级等级');
