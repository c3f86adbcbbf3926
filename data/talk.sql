-- Sample data of the Talk lessons: <external storage>/welvorio/data/talk.db.
-- ENC_GRAMMAR: UTF-8 text encrypted as Util.decrypt_grammar reads it. In a text, "before <x|y> after"
-- offers the options x and y (the first is shown); the A and B texts of a row have the same
-- sentences (at most 10), so an option picked in A is picked in the same sentence of B.
CREATE TABLE talk (talk_id INTEGER PRIMARY KEY, name_a BLOB, name_b BLOB);
INSERT INTO talk VALUES (1, ENC_GRAMMAR('Daily talk'), ENC_GRAMMAR('Giao tiếp hằng ngày'));
INSERT INTO talk VALUES (2, ENC_GRAMMAR('Travel'), ENC_GRAMMAR('Du lịch'));

CREATE TABLE title (title_id INTEGER PRIMARY KEY, talk_id INTEGER, title_a BLOB, title_b BLOB);
INSERT INTO title VALUES (1, 1, ENC_GRAMMAR('Greeting <friends|colleagues>'), ENC_GRAMMAR('Chào <bạn bè|đồng nghiệp>'));
INSERT INTO title VALUES (2, 1, ENC_GRAMMAR('At the restaurant'), ENC_GRAMMAR('Ở nhà hàng'));
INSERT INTO title VALUES (3, 2, ENC_GRAMMAR('At the airport'), ENC_GRAMMAR('Ở sân bay'));

CREATE TABLE detail (detail_id INTEGER PRIMARY KEY, title_id INTEGER, content_a BLOB, content_b BLOB);
INSERT INTO detail VALUES (1, 1, ENC_GRAMMAR('Hello <Tom|Anna|Peter>. How are you?'), ENC_GRAMMAR('Xin chào <Tom|Anna|Peter>. Bạn khỏe không?'));
INSERT INTO detail VALUES (2, 1, ENC_GRAMMAR('I am fine. See you <tomorrow|later>!'), ENC_GRAMMAR('Tôi khỏe. Hẹn gặp lại <ngày mai|sau nhé>!'));
INSERT INTO detail VALUES (3, 2, ENC_GRAMMAR('I would like <a coffee|a tea>, please.'), ENC_GRAMMAR('Cho tôi <một cà phê|một trà>.'));
