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

-- START (issue 3): the login history (Login), newest row last; password is NULL unless 记住密码 was ticked.
CREATE TABLE userinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT);

-- Goods: the shops each user collected (MapApps.COLLECT_TABLE_NAME = DatabaseHelper.Shangjia_TABLE).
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

-- [Cart] The cart (MapApps.BUY_TABLE_NAME, DBUtils), one row per goods. user_id is "" for a visitor.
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
