-- Sample data of the MTD English - Vietnamese dictionary: <external storage>/welvorio/data/eng-vie.db.
-- ENC_MTD: an entry in the tagged format (a phonetic, c part of speech, d meaning, e example:
-- '|' stands for the record separator, '^word^' marks a cross-reference), encrypted as the
-- dictionary Engine decrypts it. word_id follows raw_word order; each helper row gives the last
-- raw word of a block and the first word_id of that block.
CREATE TABLE info (id TEXT, title TEXT, alt TEXT, src TEXT, dst TEXT, count INTEGER);
INSERT INTO info VALUES ('eng-vie', '<en>English - Vietnamese</en><vi>Anh - Việt</vi>', 'ev', 'en', 'vi', 13);

CREATE TABLE helper (upper_bound TEXT, lower_bound_id INTEGER);
INSERT INTO helper VALUES ('dog', 1);
INSERT INTO helper VALUES ('zzzz', 6);

CREATE TABLE dictionary (word_id INTEGER PRIMARY KEY, word TEXT, raw_word TEXT, data BLOB);
INSERT INTO dictionary VALUES (1, 'apple', 'apple', ENC_MTD('aˈæpl|cnoun|dquả táo|eAn apple and a ^banana^.'));
INSERT INTO dictionary VALUES (2, 'banana', 'banana', ENC_MTD('abəˈnɑːnə|cnoun|dquả chuối|eMonkeys like bananas.'));
INSERT INTO dictionary VALUES (3, 'book', 'book', ENC_MTD('abʊk|cnoun|dquyển sách, sách|eA ^good^ book.'));
INSERT INTO dictionary VALUES (4, 'cat', 'cat', ENC_MTD('akæt|cnoun|dcon mèo|eThe cat runs from the ^dog^.'));
INSERT INTO dictionary VALUES (5, 'dog', 'dog', ENC_MTD('adɒɡ|cnoun|dcon chó|eThe dog runs after the ^cat^.'));
INSERT INTO dictionary VALUES (6, 'go', 'go', ENC_MTD('aɡəʊ|cverb|dđi|eGo to ^school^.'));
INSERT INTO dictionary VALUES (7, 'good', 'good', ENC_MTD('aɡʊd|cadjective|dtốt, hay|eA good ^book^.'));
INSERT INTO dictionary VALUES (8, 'house', 'house', ENC_MTD('ahaʊs|cnoun|dngôi nhà|eA big house.'));
INSERT INTO dictionary VALUES (9, 'I', 'i', ENC_MTD('aaɪ|cpronoun|dtôi|eI ^like^ tea.'));
INSERT INTO dictionary VALUES (10, 'like', 'like', ENC_MTD('alaɪk|cverb|dthích|eI like ^milk^.'));
INSERT INTO dictionary VALUES (11, 'milk', 'milk', ENC_MTD('amɪlk|cnoun|dsữa|eA glass of milk.'));
INSERT INTO dictionary VALUES (12, 'school', 'school', ENC_MTD('askuːl|cnoun|dtrường học|eI ^go^ to school.'));
INSERT INTO dictionary VALUES (13, 'water', 'water', ENC_MTD('aˈwɔːtə|cnoun|dnước|eA glass of water.'));
