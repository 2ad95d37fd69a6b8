-- The stub server's data for the "my" tab: the coupons users hold.

-- One row per coupon a user holds (DEPT_ID of users). shop_fid is the shop that gave it (shops of
-- seed.sql), V_YHMC its name, N_YHJE its value in yuan, N_SYTJ the order total from which it can
-- be used ("0": any order), D_YXQ the last day it can be used, V_SM how it is used, N_ZT "1" not
-- used yet, "2" used.
CREATE TABLE coupons (
	N_YHID INT AUTO_INCREMENT PRIMARY KEY,
	DEPT_ID VARCHAR(16),
	shop_fid VARCHAR(16),
	V_YHMC VARCHAR(64),
	N_YHJE VARCHAR(16),
	N_SYTJ VARCHAR(16),
	D_YXQ VARCHAR(16),
	V_SM VARCHAR(256),
	N_ZT VARCHAR(4)
);
INSERT INTO coupons (DEPT_ID, shop_fid, V_YHMC, N_YHJE, N_SYTJ, D_YXQ, V_SM, N_ZT) VALUES
	('101', '1', '新客立减券', '10', '50', '2030-12-31', '满50元可用，每单限用一张', '1'),
	('101', '2', '川香阁代金券', '5', '0', '2030-06-30', '无门槛，不与其他优惠同享', '1'),
	('101', '1', '周末优惠券', '8', '40', '2030-03-31', '周六、周日可用', '2');
