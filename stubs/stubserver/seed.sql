-- The stub server's data, loaded into a fresh in-memory database at every start.

CREATE TABLE app_settings (DBType VARCHAR(16), push VARCHAR(4), itemName VARCHAR(64));
INSERT INTO app_settings VALUES ('H2', '1', 'SOUBAODITU_BCJBLMJ');

-- Accounts. N_ROLEID "2" is a buyer, "1" a merchant. V_EXTENSIONID is the invite code,
-- n_yhpf the user's rating (0..5), PICNAME the picture names joined by "#".
CREATE TABLE users (
	USER_ID INT PRIMARY KEY,
	USER_NAME VARCHAR(64) UNIQUE,
	password VARCHAR(64),
	REAL_NAME VARCHAR(64),
	DEPT_ID VARCHAR(16),
	DEPT_NAME VARCHAR(64),
	N_ROLEID VARCHAR(4),
	V_EXTENSIONID VARCHAR(16),
	tel VARCHAR(32),
	email VARCHAR(64),
	token VARCHAR(128),
	n_yhpf VARCHAR(4),
	PICNAME VARCHAR(256)
);
INSERT INTO users VALUES
	(1, 'buyer1', '123456', '张三', '101', '个人', '2', 'YQ1001', '13800000001', 'buyer1@mail.example', NULL, '4', 'avatar1.png'),
	(2, 'shop1', '123456', '李四', '201', '京味小馆', '1', 'YQ2001', '13800000002', 'shop1@mail.example', NULL, '5', NULL);

-- Merchants near 海淀 (北京). X_POINT/Y_POINT are longitude/latitude; scfw_value (delivery
-- range) is in km like the distance the server works out. scf_value is the delivery fee,
-- mjyf_value the order total above which delivery is free, qsjg_value the minimum order,
-- zfzt_value "0" when the shop takes no orders. yysj_value is the opening hours.
CREATE TABLE shops (
	FID VARCHAR(16) PRIMARY KEY,
	OP_ID INT,
	shop_name VARCHAR(64),
	address VARCHAR(128),
	avg_price VARCHAR(16),
	X_POINT VARCHAR(24),
	Y_POINT VARCHAR(24),
	shiId VARCHAR(8),
	areaId VARCHAR(8),
	siteId VARCHAR(8),
	largeCategoryId VARCHAR(8),
	smallCategoryId VARCHAR(8),
	data_deptId VARCHAR(16),
	data_mbid VARCHAR(16),
	data_mbName VARCHAR(32),
	owner_user_id INT,
	scfw_value VARCHAR(16),
	scf_value VARCHAR(16),
	mjyf_value VARCHAR(16),
	zfzt_value VARCHAR(4),
	sjdh_value VARCHAR(64),
	qsjg_value VARCHAR(16),
	isYHQ VARCHAR(8),
	scsj_value VARCHAR(32),
	iffp_value VARCHAR(8),
	yysj_value VARCHAR(32),
	PICNAME VARCHAR(256),
	n_plusminutes VARCHAR(8),
	N_WAITTIME VARCHAR(8),
	N_XINGJIPF_value VARCHAR(4),
	proname_value VARCHAR(32),
	n_isonline VARCHAR(4)
);
INSERT INTO shops VALUES
	('1', 1, '京味小馆', '海淀区中关村大街1号', '35元', '116.3105', '39.9830', '1101', '110108', '1', '2', '21', '201', '301', '京味菜单', 2,
		'3', '5', '50', '1', '13800000002', '20', 'true', '30分钟', '1', '9:00-21:00', 'shop1.png', '10', '30', '4', '家常菜', '1'),
	('2', 1, '川香阁', '海淀区海淀大街8号', '48元', '116.3032', '39.9791', '1101', '110108', '1', '2', '22', '202', '302', '川菜菜单', NULL,
		'5', '6', '80', '1', '13800000003 010-62000003', '30', 'false', '40分钟', '0', '10:00-14:00/17:00-22:00', 'shop2.png', '15', '40', '5', '川菜', '1'),
	('3', 1, '鲜果铺', '海淀区学院路20号', '15元', '116.3553', '39.9924', '1101', '110108', '2', '3', '31', '203', '303', '水果', NULL,
		'2', '0', '30', '1', NULL, '10', 'false', '20分钟', '0', '8:00-22:00', NULL, '5', NULL, '3', '水果', '1'),
	('4', 1, '浦东面馆', '浦东新区世纪大道100号', '25元', '121.5250', '31.2300', '3101', '310115', '5', '2', '21', '204', '304', '面食', NULL,
		'3', '4', '40', '0', '021-50000004', '15', 'false', '30分钟', '0', '7:00-20:00', NULL, '10', '30', '2', '面食', '0');

-- Delivery people, with their current position.
CREATE TABLE deliverers (
	user_idshr INT PRIMARY KEY,
	user_name VARCHAR(32),
	n_tel VARCHAR(32),
	PICNAME VARCHAR(256),
	n_latitude VARCHAR(24),
	n_longitude VARCHAR(24)
);
INSERT INTO deliverers VALUES
	(31, '王五', '13900000031', 'deliver31.png', '39.9810', '116.3080'),
	(32, '赵六', '13900000032', NULL, '39.9850', '116.3150');

-- Orders. N_DDZTID: 1 placed, 2 taken by the merchant, 3 finished, 4 failed, 5 deleted by the
-- buyer, 8 refused. user_idshr is the delivery person once the merchant took the order.
-- content is the order line the cart builds (see ShopList2); created is when it was placed.
CREATE TABLE orders (
	N_DINGDANID INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT,
	dept_id VARCHAR(16),
	shop_fid VARCHAR(16),
	shop_name VARCHAR(64),
	content VARCHAR(4000),
	total VARCHAR(16),
	parcel VARCHAR(16),
	deliver VARCHAR(16),
	telnum VARCHAR(64),
	N_DDZTID VARCHAR(4),
	user_idshr INT,
	created TIMESTAMP
);
