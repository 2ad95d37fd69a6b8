-- The orders tab's data: more orders of buyer1 (USER_ID 1) over the past months, beside the
-- map's (seed_map.sql: four of today and one of yesterday). With them his last month holds 12
-- orders he sees (two pages of 10) and the time before that 2; the two in state 5 he deleted.
INSERT INTO orders (user_id, dept_id, shop_fid, shop_name, content, total, parcel, deliver, telnum, N_DDZTID, user_idshr, created) VALUES
	(1, '101', '3', '鲜果铺', '203,1,0.0,301@,1@,15@#', '15.0', '0', '0.0', NULL, '3', 32, DATEADD(DAY, -3, CURRENT_TIMESTAMP)),
	(1, '101', '2', '川香阁', '202,1,6.0,201@,1@,48@#', '54.0', '0', '6.0', '13800000003 010-62000003', '8', NULL, DATEADD(DAY, -5, CURRENT_TIMESTAMP)),
	(1, '101', '1', '京味小馆', '201,1,5.0,102@,2@,12@#', '29.0', '0', '5.0', '13800000002', '3', 31, DATEADD(DAY, -8, CURRENT_TIMESTAMP)),
	(1, '101', '1', '京味小馆', '201,1,0.0,101@,2@,28@#', '56.0', '0', '0.0', '13800000002', '3', 31, DATEADD(DAY, -10, CURRENT_TIMESTAMP)),
	(1, '101', '2', '川香阁', '202,1,6.0,202@,1@,36@#', '42.0', '0', '6.0', '13800000003 010-62000003', '4', NULL, DATEADD(DAY, -12, CURRENT_TIMESTAMP)),
	(1, '101', '3', '鲜果铺', '203,1,0.0,302@,3@,8@#', '24.0', '0', '0.0', NULL, '3', 32, DATEADD(DAY, -15, CURRENT_TIMESTAMP)),
	(1, '101', '1', '京味小馆', '201,1,5.0,103@,1@,10@#', '15.0', '0', '5.0', '13800000002', '5', NULL, DATEADD(DAY, -20, CURRENT_TIMESTAMP)),
	(1, '101', '2', '川香阁', '202,1,6.0,201@,2@,48@#', '102.0', '0', '6.0', '13800000003 010-62000003', '3', 32, DATEADD(DAY, -25, CURRENT_TIMESTAMP)),
	(1, '101', '1', '京味小馆', '201,1,5.0,101@,1@,28@#', '33.0', '0', '5.0', '13800000002', '3', 31, DATEADD(DAY, -40, CURRENT_TIMESTAMP)),
	(1, '101', '3', '鲜果铺', '203,1,0.0,301@,4@,15@#', '60.0', '0', '0.0', NULL, '5', NULL, DATEADD(DAY, -45, CURRENT_TIMESTAMP)),
	(1, '101', '2', '川香阁', '202,1,6.0,202@,1@,36@#', '42.0', '0', '6.0', '13800000003 010-62000003', '8', NULL, DATEADD(DAY, -90, CURRENT_TIMESTAMP));
