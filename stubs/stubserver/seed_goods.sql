-- The goods data: each shop's categories and goods, and the table layouts.

-- The categories (菜类) of a shop's menu. A shop is data_deptId + data_mbid of seed.sql's shops;
-- n_sort is the order of its tabs.
CREATE TABLE goods_category (
	n_cailei VARCHAR(16) PRIMARY KEY,
	v_caileiname VARCHAR(32),
	data_deptId VARCHAR(16),
	data_mbid VARCHAR(16),
	n_sort INT
);
INSERT INTO goods_category VALUES
	('101', '热菜', '201', '301', 1),
	('102', '凉菜', '201', '301', 2),
	('103', '主食', '201', '301', 3),
	('104', '饮品', '201', '301', 4),
	('105', '汤羹', '201', '301', 5),
	('201', '招牌川菜', '202', '302', 1),
	('202', '小吃', '202', '302', 2),
	('301', '时令水果', '203', '303', 1),
	('401', '面食', '204', '304', 1);

-- The goods (the app's table tbl_caidan, OP_ID 9), per category in n_sort order. N_PRICE is the
-- price, N_YUANJIA the original price and N_CHAJIA the saving (both NULL when not reduced),
-- N_DABAO the package price (NULL when none). PICNAME: picture names joined by "###".
CREATE TABLE goods (
	FID VARCHAR(16) PRIMARY KEY,
	n_cailei VARCHAR(16),
	V_NAME VARCHAR(64),
	N_PRICE VARCHAR(16),
	N_YUANJIA VARCHAR(16),
	N_CHAJIA VARCHAR(16),
	N_DABAO VARCHAR(16),
	V_JIESHAO VARCHAR(256),
	PICNAME VARCHAR(256),
	n_sort INT
);
INSERT INTO goods VALUES
	('9001', '101', '宫保鸡丁', '28元', '35元', '7元', '1元', '鸡丁花生米，微辣', 'dish1.png###dish2.png', 1),
	('9002', '101', '京酱肉丝', '32元', NULL, NULL, '1元', '配豆皮葱丝', 'dish2.png', 2),
	('9003', '101', '地三鲜', '18元', NULL, NULL, NULL, '茄子土豆青椒', NULL, 3),
	('9004', '102', '拍黄瓜', '8元', NULL, NULL, NULL, '蒜香爽口', 'dish3.png', 1),
	('9005', '102', '老虎菜', '10元', '12元', '2元', NULL, '青椒香菜黄瓜', NULL, 2),
	('9006', '103', '米饭', '2元', NULL, NULL, NULL, '东北大米', NULL, 1),
	('9007', '103', '炸酱面', '16元', NULL, NULL, '1元', '手擀面', 'dish3.png', 2),
	('9008', '104', '酸梅汤', '6元', NULL, NULL, NULL, '冰镇', NULL, 1),
	('9101', '201', '水煮鱼', '58元', '68元', '10元', '2元', '草鱼片，麻辣', 'dish1.png', 1),
	('9102', '201', '麻婆豆腐', '22元', NULL, NULL, NULL, '麻辣鲜香', NULL, 2),
	('9103', '202', '钟水饺', '15元', NULL, NULL, '1元', '红油甜水', 'dish2.png', 1),
	('9201', '301', '西瓜', '12元', NULL, NULL, NULL, '每份一斤', NULL, 1),
	('9202', '301', '苹果', '9元', '11元', '2元', NULL, '每份一斤', 'dish3.png', 2),
	('9301', '401', '阳春面', '12元', NULL, NULL, NULL, '清汤细面', NULL, 1);

-- The table layouts (getTableFormation): one row per field of a table (OP_ID 1 the shops, 9 the
-- goods), in N_ORDER. FIELD_NAME is the record's column, FIELD_LABEL its label, FIELD_TYPE
-- "text" or "money", SQID the field id (goods: 2 name, 42 price, 58 package price, 65 original
-- price, 68 saving). On a goods tile (IFSHOWLIST '1', sent in childInfo) N_ROW and N_SORT place
-- the field, N_THICK 1 is bold, N_TEXTSIZE is in sp, V_TEXTCOLOR "RRGGBB" or "null", and
-- N_DISPLAYCLUMNAME 0 shows the value without its label.
CREATE TABLE table_formation (
	OP_ID INT,
	FIELD_NAME VARCHAR(32),
	FIELD_LABEL VARCHAR(32),
	FIELD_TYPE VARCHAR(8),
	SQID VARCHAR(8),
	N_ROW VARCHAR(4),
	N_SORT VARCHAR(4),
	N_THICK VARCHAR(4),
	N_TEXTSIZE VARCHAR(4),
	V_TEXTCOLOR VARCHAR(8),
	N_DISPLAYCLUMNAME VARCHAR(4),
	IFSHOWLIST VARCHAR(4),
	N_ORDER INT
);
INSERT INTO table_formation VALUES
	(9, 'V_NAME', '名称', 'text', '2', '1', '1', '1', '15', '333333', '0', '1', 1),
	(9, 'N_PRICE', '价格', 'money', '42', '2', '1', '1', '14', 'F06E14', '0', '1', 2),
	(9, 'N_YUANJIA', '原价', 'money', '65', '2', '2', '0', '12', '999999', '1', '1', 3),
	(9, 'N_CHAJIA', '节省', 'money', '68', '3', '1', '0', '12', 'null', '1', '1', 4),
	(9, 'N_DABAO', '打包盒', 'money', '58', '3', '2', '0', '12', 'null', '1', '1', 5),
	(9, 'V_JIESHAO', '介绍', 'text', '70', '4', '1', '0', '12', 'null', '1', '0', 6),
	(1, 'shop_name', '商家名称', 'text', '1', '1', '1', '1', '15', 'null', '1', '0', 1),
	(1, 'address', '地址', 'text', '3', '2', '1', '0', '12', 'null', '1', '0', 2),
	(1, 'sjdh_value', '电话', 'text', '5', '3', '1', '0', '12', 'null', '1', '0', 3),
	(1, 'yysj_value', '营业时间', 'text', '6', '4', '1', '0', '12', 'null', '1', '0', 4),
	(1, 'avg_price', '人均', 'money', '4', '5', '1', '0', '12', 'null', '1', '0', 5),
	(1, 'qsjg_value', '起送价', 'money', '7', '6', '1', '0', '12', 'null', '1', '0', 6),
	(1, 'scf_value', '送餐费', 'money', '8', '7', '1', '0', '12', 'null', '1', '0', 7),
	(1, 'mjyf_value', '满额免运费', 'money', '9', '8', '1', '0', '12', 'null', '1', '0', 8),
	(1, 'proname_value', '主营', 'text', '10', '9', '1', '0', '12', 'null', '1', '0', 9);
