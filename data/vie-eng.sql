-- Sample data of the MTD Vietnamese - English dictionary: <external storage>/welvorio/data/vie-eng.db.
-- ENC_MTD as in eng-vie.sql. raw_word is the word without marks in lower case, as the Engine's Util.rawString
-- and toLowerCase make it, and word_id follows its byte order.
CREATE TABLE info (id TEXT, title TEXT, alt TEXT, src TEXT, dst TEXT, count INTEGER);
INSERT INTO info VALUES ('vie-eng', '<en>Vietnamese - English</en><vi>Việt - Anh</vi>', 've', 'vi', 'en', 12);

CREATE TABLE helper (upper_bound TEXT, lower_bound_id INTEGER);
INSERT INTO helper VALUES ('meo', 1);
INSERT INTO helper VALUES ('truong', 6);

CREATE TABLE dictionary (word_id INTEGER PRIMARY KEY, word TEXT, raw_word TEXT, data BLOB);
INSERT INTO dictionary VALUES (1, 'ăn', 'an', ENC_MTD('cđộng từ|dto eat|eĂn ^cá^.'));
INSERT INTO dictionary VALUES (2, 'bàn', 'ban', ENC_MTD('cdanh từ|dtable|eCái bàn gỗ.'));
INSERT INTO dictionary VALUES (3, 'cá', 'ca', ENC_MTD('cdanh từ|dfish|eCon cá bơi.'));
INSERT INTO dictionary VALUES (4, 'chó', 'cho', ENC_MTD('cdanh từ|ddog|eCon chó đuổi con ^mèo^.'));
INSERT INTO dictionary VALUES (5, 'đi', 'di', ENC_MTD('cđộng từ|dto go|eĐi về ^nhà^.'));
INSERT INTO dictionary VALUES (6, 'mèo', 'meo', ENC_MTD('cdanh từ|dcat|eCon mèo ngủ.'));
INSERT INTO dictionary VALUES (7, 'nhà', 'nha', ENC_MTD('cdanh từ|dhouse, home|eNgôi nhà lớn.'));
INSERT INTO dictionary VALUES (8, 'nước', 'nuoc', ENC_MTD('cdanh từ|dwater|eUống nước.'));
INSERT INTO dictionary VALUES (9, 'sách', 'sach', ENC_MTD('cdanh từ|dbook|eĐọc sách.'));
INSERT INTO dictionary VALUES (10, 'sữa', 'sua', ENC_MTD('cdanh từ|dmilk|eMột ly sữa.'));
INSERT INTO dictionary VALUES (11, 'táo', 'tao', ENC_MTD('cdanh từ|dapple|eQuả táo đỏ.'));
INSERT INTO dictionary VALUES (12, 'trường', 'truong', ENC_MTD('cdanh từ|dschool|eĐi đến trường.'));
