-- Sample data of the MTD Vietnamese dictionary: <external storage>/welvorio/data/vie-vie.db.
-- ENC_MTD as in eng-vie.sql. raw_word is the word without marks in lower case, as the Engine's Util.rawString
-- and toLowerCase make it, and word_id follows its byte order.
CREATE TABLE info (id TEXT, title TEXT, alt TEXT, src TEXT, dst TEXT, count INTEGER);
INSERT INTO info VALUES ('vie-vie', '<en>Vietnamese</en><vi>Việt - Việt</vi>', 'vv', 'vi', 'vi', 10);

CREATE TABLE helper (upper_bound TEXT, lower_bound_id INTEGER);
INSERT INTO helper VALUES ('meo', 1);
INSERT INTO helper VALUES ('vui', 7);

CREATE TABLE dictionary (word_id INTEGER PRIMARY KEY, word TEXT, raw_word TEXT, data BLOB);
INSERT INTO dictionary VALUES (1, 'ăn', 'an', ENC_MTD('cđộng từ|dcho thức ăn vào miệng|eĂn cơm.'));
INSERT INTO dictionary VALUES (2, 'bàn', 'ban', ENC_MTD('cdanh từ|dđồ dùng có mặt phẳng, có chân|eBàn học.'));
INSERT INTO dictionary VALUES (3, 'cá', 'ca', ENC_MTD('cdanh từ|dđộng vật sống dưới nước|eCá bơi trong ^sông^.'));
INSERT INTO dictionary VALUES (4, 'chó', 'cho', ENC_MTD('cdanh từ|dthú nuôi để giữ nhà|eChó sủa.'));
INSERT INTO dictionary VALUES (5, 'đẹp', 'dep', ENC_MTD('ctính từ|dcó vẻ ưa nhìn|eCảnh đẹp.'));
INSERT INTO dictionary VALUES (6, 'học', 'hoc', ENC_MTD('cđộng từ|dthu nhận kiến thức|eHọc bài.'));
INSERT INTO dictionary VALUES (7, 'mèo', 'meo', ENC_MTD('cdanh từ|dthú nuôi bắt chuột|eMèo bắt chuột.'));
INSERT INTO dictionary VALUES (8, 'nhà', 'nha', ENC_MTD('cdanh từ|dchỗ ở của người|eVề ^nhà^.'));
INSERT INTO dictionary VALUES (9, 'sông', 'song', ENC_MTD('cdanh từ|ddòng nước lớn chảy dài|eSông Hồng.'));
INSERT INTO dictionary VALUES (10, 'vui', 'vui', ENC_MTD('ctính từ|dcó cảm giác thích thú|eNgày vui.'));
