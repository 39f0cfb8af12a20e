-- Stand-in data for the fleet database behind the middleware server: two companies, their members,
-- cars with devices and drivers, GPS history, events, driving days and zones. History days are
-- given as offsets from today (DAY_OFS, 0 = today) and turned into dates when the data is loaded.

INSERT INTO COMPANY VALUES
  ('C001', '한빛물류'),
  ('C002', '새솔운송');

INSERT INTO MEMBER VALUES
  ('C001', 'admin', 'admin123', '관리자', 'Y', 'A', '010-1111-2222', 'B01', '일반관제'),
  ('C001', 'kim', 'kim123', '김철수', 'Y', 'B', '010-3333-4444', 'B01', '일반관제'),
  ('C001', 'stop', 'stop123', '정지사용자', 'N', 'B', '010-5555-6666', 'B02', '일반관제'),
  ('C001', 'guest', 'guest123', '손님', 'Y', 'D', '010-7777-8888', 'B02', '일반관제'),
  ('C002', 'lee', 'lee123', '이민호', 'Y', 'A', '010-9999-0000', 'D01', '실시간관제');

INSERT INTO DRIVER VALUES
  (1, 'C001', '홍길동', '010-1234-5678'),
  (2, 'C001', '이영희', '010-2345-6789'),
  (3, 'C001', '최영수', '010-3456-7890'),
  (4, 'C002', '박민수', '010-4567-8901');

INSERT INTO DEVICE VALUES
  ('D1001', 'MTR', '2', '일반관제'),
  ('D1002', 'MPR', '1', '일반관제'),
  ('D1003', 'MTR', '1', '일반관제'),
  ('D1004', 'MPE', '1', '일반관제'),
  ('D2001', 'MTR', '2', '실시간관제');

INSERT INTO CAR VALUES
  (1, 'C001', '서울12가3456', 'D1001', 1),
  (2, 'C001', '경기34나5678', 'D1002', 2),
  (3, 'C001', '인천56다7890', 'D1003', NULL),
  (4, 'C001', '부산78라1234', 'D1004', 3),
  (5, 'C002', '대전90마5678', 'D2001', 4);

INSERT INTO GPS_HIST (CAR_IDX, RECV_DT, LATITUDE, LONGITUDE, GPS_AZIMUTH, GPS_STATUS, GPS_SV, ADDR,
    SPEED, DAY_MILEAGE, TOTAL_MILEAGE, CAR_STATUS, ACC_STATUS, VOLT_STATUS, DEVICE_VOLT,
    DEV_VOLT_LOW_YN, CAR_VOLT, CAR_VOLT_LOW_YN)
SELECT CAR_IDX, FORMATDATETIME(DATEADD('DAY', DAY_OFS, CURRENT_DATE), 'yyyyMMdd') || TM,
    LATITUDE, LONGITUDE, GPS_AZIMUTH, GPS_STATUS, GPS_SV, ADDR, SPEED, DAY_MILEAGE, TOTAL_MILEAGE,
    CAR_STATUS, ACC_STATUS, VOLT_STATUS, DEVICE_VOLT, DEV_VOLT_LOW_YN, CAR_VOLT, CAR_VOLT_LOW_YN
FROM (VALUES
  (1, -1, '140000', 37.4979, 127.0276, 0, '정상', 8, '서울특별시 강남구 역삼동 858', 0, 0, 152215, 'S', 'ON', '정상', 4.10, 'N', 12.6, 'N'),
  (1, -1, '170000', 37.5663, 126.9779, 330, '정상', 9, '서울특별시 중구 태평로1가 31', 0, 85, 152300, 'P', 'OFF', '정상', 4.00, 'N', 12.4, 'N'),
  (1, 0, '080000', 37.5663, 126.9779, 0, '정상', 9, '서울특별시 중구 태평로1가 31', 0, 0, 152300, 'S', 'ON', '정상', 4.10, 'N', 12.6, 'N'),
  (1, 0, '083000', 37.5547, 126.9707, 200, '정상', 8, '서울특별시 중구 봉래동2가 122', 32, 3, 152303, 'D', 'ON', '정상', 4.05, 'N', 12.5, 'N'),
  (1, 0, '090000', 37.5340, 126.9947, 150, '정상', 7, '서울특별시 용산구 한남동 683', 45, 7, 152307, 'D', 'ON', '정상', 4.00, 'N', 12.5, 'N'),
  (1, 0, '093000', 37.5172, 127.0473, 120, '정상', 6, '서울특별시 강남구 삼성동 159', 38, 13, 152313, 'D', 'ON', '정상', 3.95, 'N', 12.4, 'N'),
  (1, 0, '100000', 37.5048, 127.0241, 250, '불량', 2, '서울특별시 서초구 잠원동 70', 25, 17, 152317, 'D', 'ON', '정상', 3.90, 'N', 12.4, 'N'),
  (1, 0, '103000', 37.4979, 127.0276, 160, '정상', 8, '서울특별시 강남구 역삼동 858', 0, 21, 152321, 'P', 'OFF', '정상', 3.85, 'N', 12.3, 'N'),
  (2, 0, '090000', 37.2636, 127.0286, 0, '정상', 7, '경기도 수원시 팔달구 인계동 1111', 0, 0, 88410, 'S', 'ON', '000', 3.90, 'N', 12.1, 'N'),
  (2, 0, '093000', 37.2747, 127.0097, 300, '정상', 6, '경기도 수원시 팔달구 매산로1가 18', 40, 4, 88414, 'D', 'ON', '000', 3.80, 'N', 12.0, 'N'),
  (2, 0, '100000', 37.2997, 126.9717, 310, '정상', 5, '경기도 수원시 장안구 율전동 300', 52, 9, 88419, 'D', 'ON', '222', 3.60, 'N', 12.0, 'N'),
  (2, 0, '110000', 37.3219, 126.9488, 0, '불량', 1, '경기도 의왕시 삼동 1', 0, 12, 88422, 'S', 'ON', '111', 3.30, 'Y', 11.8, 'N'),
  (3, -1, '140000', 37.4563, 126.7052, 0, '정상', 8, '인천광역시 남동구 구월동 1138', 0, 0, 40120, 'S', 'ON', '정상', 4.00, 'N', 12.2, 'N'),
  (3, -1, '150000', 37.4747, 126.6216, 270, '정상', 7, '인천광역시 중구 항동7가 1', 0, 12, 40132, 'P', 'OFF', '정상', 3.95, 'N', 12.2, 'N'),
  (4, -3, '180000', 35.1796, 129.0756, 0, '정상', 6, '부산광역시 연제구 연산동 1000', 0, 0, 230500, 'X', 'OFF', '333', 4.10, 'N', 24.1, 'N'),
  (5, 0, '100000', 36.3504, 127.3845, 0, '정상', 8, '대전광역시 서구 둔산동 1420', 0, 0, 61000, 'S', 'ON', '정상', 4.05, 'N', 24.5, 'N'),
  (5, 0, '103000', 36.3326, 127.4343, 110, '정상', 7, '대전광역시 중구 은행동 145', 35, 5, 61005, 'D', 'ON', '정상', 3.98, 'N', 24.3, 'N'),
  (5, 0, '110000', 36.3622, 127.3563, 290, '정상', 9, '대전광역시 유성구 봉명동 538', 42, 8, 61008, 'D', 'ON', '정상', 3.92, 'N', 24.2, 'Y')
) AS V (CAR_IDX, DAY_OFS, TM, LATITUDE, LONGITUDE, GPS_AZIMUTH, GPS_STATUS, GPS_SV, ADDR, SPEED,
    DAY_MILEAGE, TOTAL_MILEAGE, CAR_STATUS, ACC_STATUS, VOLT_STATUS, DEVICE_VOLT, DEV_VOLT_LOW_YN,
    CAR_VOLT, CAR_VOLT_LOW_YN);

-- The last report of each car is its latest GPS point, with the key state and engine speed.
INSERT INTO CAR_LAST
SELECT H.CAR_IDX, H.RECV_DT, H.LATITUDE, H.LONGITUDE, H.GPS_AZIMUTH, H.GPS_STATUS, H.GPS_SV, H.ADDR,
    H.SPEED, V.RPM, H.DAY_MILEAGE, H.TOTAL_MILEAGE, H.CAR_STATUS, H.ACC_STATUS, H.VOLT_STATUS,
    H.DEVICE_VOLT, H.DEV_VOLT_LOW_YN, H.CAR_VOLT, H.CAR_VOLT_LOW_YN, V.KEY_STATUS,
    FORMATDATETIME(DATEADD('DAY', V.ON_OFS, CURRENT_DATE), 'yyyyMMdd') || V.ON_TM,
    FORMATDATETIME(DATEADD('DAY', V.OFF_OFS, CURRENT_DATE), 'yyyyMMdd') || V.OFF_TM, V.NORMAL_YN
FROM GPS_HIST H JOIN (VALUES
  (1, 0, 'OFF', 0, '080000', 0, '103000', 'Y'),
  (2, 800, 'ON', 0, '090000', -1, '183000', 'N'),
  (3, 0, 'OFF', -1, '140000', -1, '150000', 'Y'),
  (4, 0, 'OFF', -3, '170000', -3, '180000', 'Y'),
  (5, 1800, 'ON', 0, '100000', -1, '190000', 'Y')
) AS V (CAR_IDX, RPM, KEY_STATUS, ON_OFS, ON_TM, OFF_OFS, OFF_TM, NORMAL_YN) ON V.CAR_IDX = H.CAR_IDX
WHERE H.RECV_DT = (SELECT MAX(G.RECV_DT) FROM GPS_HIST G WHERE G.CAR_IDX = H.CAR_IDX);

INSERT INTO CAR_EVENT (CAR_IDX, EVENT_DT, EVENT_NM, CONTENTS)
SELECT CAR_IDX, FORMATDATETIME(DATEADD('DAY', DAY_OFS, CURRENT_DATE), 'yyyyMMdd') || TM, EVENT_NM, CONTENTS
FROM (VALUES
  (1, -1, '140000', '시동 ON', '운행 시작'),
  (1, -1, '170000', '시동 OFF', '운행 종료'),
  (1, 0, '080000', '시동 ON', '운행 시작'),
  (1, 0, '091000', '과속', '시속 98Km (제한 80Km)'),
  (1, 0, '103000', '시동 OFF', '운행 종료'),
  (2, 0, '090000', '시동 ON', '운행 시작'),
  (2, 0, '110000', '저전압', '단말 전압 3.3V'),
  (3, -1, '140000', '시동 ON', '운행 시작'),
  (3, -1, '150000', '시동 OFF', '운행 종료'),
  (5, 0, '100000', '시동 ON', '운행 시작'),
  (5, 0, '110000', '지역 진입', '대전 본사')
) AS V (CAR_IDX, DAY_OFS, TM, EVENT_NM, CONTENTS);

INSERT INTO DRIVE_DAY
SELECT CAR_IDX, FORMATDATETIME(DATEADD('DAY', DAY_OFS, CURRENT_DATE), 'yyyyMMdd'), DRIVING_TIME, DAY_MILEAGE
FROM (VALUES
  (1, -1, '03:00', 85),
  (1, 0, '02:30', 21),
  (2, 0, '02:00', 12),
  (3, -1, '01:00', 12),
  (5, 0, '01:00', 8)
) AS V (CAR_IDX, DAY_OFS, DRIVING_TIME, DAY_MILEAGE);

INSERT INTO ZONE_GUBUN VALUES
  ('1', '진입'),
  ('2', '이탈'),
  ('3', '진입/이탈');

INSERT INTO ZONE (COMP_CD, ZONE_NM, ZONE_TYPE, ZONE_DISTANCE, LATITUDE, LONGITUDE, NEW_ADDR, OLD_ADDR, MEMBER_ID) VALUES
  ('C001', '본사', '3', 300, 37.5663, 126.9779, '서울특별시 중구 세종대로 110', '서울특별시 중구 태평로1가 31', 'admin'),
  ('C001', '강남 물류센터', '1', 500, 37.4979, 127.0276, '서울특별시 강남구 강남대로 396', '서울특별시 강남구 역삼동 858', 'admin'),
  ('C001', '수원 지점', '2', 1000, 37.2636, 127.0286, '경기도 수원시 팔달구 효원로 241', '경기도 수원시 팔달구 인계동 1111', 'admin'),
  ('C002', '대전 본사', '3', 500, 36.3504, 127.3845, '대전광역시 서구 둔산로 100', '대전광역시 서구 둔산동 1420', 'lee');

INSERT INTO ZONE_CAR VALUES
  (1, 1, 'admin'),
  (1, 2, 'admin'),
  (2, 1, 'admin'),
  (4, 5, 'lee');

-- Car 4 runs a long route: 51 waypoint zones, more than a car may be linked to (50).
INSERT INTO ZONE (COMP_CD, ZONE_NM, ZONE_TYPE, ZONE_DISTANCE, LATITUDE, LONGITUDE, NEW_ADDR, OLD_ADDR, MEMBER_ID)
SELECT 'C001', '부산 경유지 ' || X, '1', 200, 35.1 + X / 1000.0, 129.0 + X / 1000.0,
    '부산광역시 연제구 중앙대로 ' || (1000 + X), '부산광역시 연제구 연산동 ' || (1000 + X), 'admin'
FROM SYSTEM_RANGE(1, 51);

INSERT INTO ZONE_CAR SELECT ZONE_IDX, 4, 'admin' FROM ZONE WHERE ZONE_NM LIKE '부산 경유지 %';
