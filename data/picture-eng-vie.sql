-- Sample data of the Picture dictionary: <external storage>/welvorio/picture/eng-vie.db.
-- ENC_PICENTRY: an entry in the tagged format (a phonetic, c part of speech, d meaning,
-- e example; '|' separates records, '^word^' marks a cross-reference), encrypted as the
-- picture Util decrypts it. ENC_PICPNG: a placeholder picture, one solid shape. ENC_PICWAV: a
-- short tone standing for a recorded voice. word_id follows raw_word order, as the lookups
-- through the helper table need.
CREATE TABLE info (id TEXT, title TEXT, alt TEXT, src TEXT, dst TEXT, count INTEGER);
INSERT INTO info VALUES ('picture-eng-vie', '<en>Picture dictionary</en><vi>Từ điển hình ảnh</vi>', 'pev', 'en', 'vi', 12);

CREATE TABLE parentcatalo (id INTEGER PRIMARY KEY, name TEXT, statistics INTEGER);
INSERT INTO parentcatalo VALUES (1, 'Animals', 0);
INSERT INTO parentcatalo VALUES (2, 'Food', 0);

CREATE TABLE catalo (id INTEGER PRIMARY KEY, name TEXT, image BLOB, sumimage INTEGER, id_parent INTEGER);
INSERT INTO catalo VALUES (1, 'Farm animals', ENC_PICPNG('square #8D6E63'), 5, 1);
INSERT INTO catalo VALUES (2, 'Pets', ENC_PICPNG('square #FFA000'), 3, 1);
INSERT INTO catalo VALUES (3, 'Fruit', ENC_PICPNG('square #43A047'), 4, 2);

CREATE TABLE helper (upper_bound TEXT, lower_bound_id INTEGER);
INSERT INTO helper VALUES ('dog', 1);
INSERT INTO helper VALUES ('zzzz', 5);

CREATE TABLE dictionary (word_id INTEGER PRIMARY KEY, word TEXT, raw_word TEXT, data BLOB, image BLOB, voice BLOB, id_catalo INTEGER, meaning TEXT);
INSERT INTO dictionary VALUES (1, 'apple', 'apple', ENC_PICENTRY('aˈæpl|cnoun|dquả táo|eAn apple and a ^banana^.'), ENC_PICPNG('circle #E53935'), NULL, 3, 'quả táo');
INSERT INTO dictionary VALUES (2, 'banana', 'banana', ENC_PICENTRY('abəˈnɑːnə|cnoun|dquả chuối|eMonkeys like bananas.'), ENC_PICPNG('triangle #FDD835'), NULL, 3, 'quả chuối');
INSERT INTO dictionary VALUES (3, 'cat', 'cat', ENC_PICENTRY('akæt|cnoun|dcon mèo|eThe cat runs from the ^dog^.'), ENC_PICPNG('circle #FB8C00'), NULL, 2, 'con mèo');
INSERT INTO dictionary VALUES (4, 'cow', 'cow', ENC_PICENTRY('akaʊ|cnoun|dcon bò cái|eThe cow gives milk.'), ENC_PICPNG('square #6D4C41'), ENC_PICWAV('440'), 1, 'con bò cái');
INSERT INTO dictionary VALUES (5, 'dog', 'dog', ENC_PICENTRY('adɒɡ|cnoun|dcon chó|eThe dog runs after the ^cat^.'), ENC_PICPNG('triangle #5D4037'), ENC_PICWAV('330'), 2, 'con chó');
INSERT INTO dictionary VALUES (6, 'duck', 'duck', ENC_PICENTRY('adʌk|cnoun|dcon vịt|eHen and duck walk to the pond.'), ENC_PICPNG('circle #1E88E5'), NULL, 1, 'con vịt');
INSERT INTO dictionary VALUES (7, 'goat', 'goat', ENC_PICENTRY('aɡəʊt|cnoun|dcon dê|eThe goat eats grass.'), ENC_PICPNG('triangle #9E9E9E'), NULL, 1, 'con dê');
INSERT INTO dictionary VALUES (8, 'grape', 'grape', ENC_PICENTRY('aɡreɪp|cnoun|dquả nho|eA bunch of grapes.'), ENC_PICPNG('circle #8E24AA'), NULL, 3, 'quả nho');
INSERT INTO dictionary VALUES (9, 'hen', 'hen', ENC_PICENTRY('ahen|cnoun|dcon gà mái|e^duck^ eggs are big.'), ENC_PICPNG('square #C62828'), NULL, 1, 'con gà mái');
INSERT INTO dictionary VALUES (10, 'lemon', 'lemon', ENC_PICENTRY('aˈlemən|cnoun|dquả chanh vàng|eLemon juice is sour.'), ENC_PICPNG('circle #C0CA33'), NULL, 3, 'quả chanh vàng');
INSERT INTO dictionary VALUES (11, 'pig', 'pig', ENC_PICENTRY('apɪɡ|cnoun|dcon lợn|eThe pig sleeps in the mud.'), ENC_PICPNG('circle #F48FB1'), NULL, 1, 'con lợn');
INSERT INTO dictionary VALUES (12, 'rabbit', 'rabbit', ENC_PICENTRY('aˈræbɪt|cnoun|dcon thỏ|eThe rabbit eats a carrot.'), ENC_PICPNG('triangle #BDBDBD'), NULL, 2, 'con thỏ');
