-- The map's data: orders of buyer1 (USER_ID 1) in several states, so that his open orders
-- (N_DDZTID 2, taken by the merchant) bring delivery people to the map. 王五 (31) carries two of
-- them, 赵六 (32) one; the placed and the finished order bring nobody.
INSERT INTO orders (user_id, dept_id, shop_fid, shop_name, content, total, parcel, deliver, telnum, N_DDZTID, user_idshr, created) VALUES
	(1, '101', '1', '京味小馆', '京味小馆,2,5.0,101@102@,1@2@,28@12@#', '57.0', '0', '5.0', '13800000002', '2', 31, DATEADD(MINUTE, -30, CURRENT_TIMESTAMP)),
	(1, '101', '2', '川香阁', '川香阁,1,6.0,201@,1@,48@#', '54.0', '0', '6.0', '13800000003 010-62000003', '2', 31, DATEADD(MINUTE, -25, CURRENT_TIMESTAMP)),
	(1, '101', '1', '京味小馆', '京味小馆,1,5.0,103@,3@,10@#', '35.0', '0', '5.0', '13800000002', '2', 32, DATEADD(MINUTE, -20, CURRENT_TIMESTAMP)),
	(1, '101', '3', '鲜果铺', '鲜果铺,1,0.0,301@,2@,15@#', '30.0', '0', '0.0', NULL, '1', NULL, DATEADD(MINUTE, -5, CURRENT_TIMESTAMP)),
	(1, '101', '2', '川香阁', '川香阁,1,6.0,202@,1@,36@#', '42.0', '0', '6.0', '13800000003 010-62000003', '3', 32, DATEADD(DAY, -1, CURRENT_TIMESTAMP));
