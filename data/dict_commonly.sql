-- Sample data of the 3000 commonly used words: <external storage>/welvorio/data/dict_commonly.db.
-- word_id runs 1..N in word order (the list position + 1). ENC_COMMONLY: the entry in the tagged
-- format (a phonetic, c part of speech, d meaning, e example, f its meaning; '|' separates the
-- fields, '^word^' marks a highlight), encrypted as DetailCommonlyWord decrypts it.
CREATE TABLE dictionary (word_id INTEGER PRIMARY KEY, word TEXT, data BLOB, raw_word TEXT);
INSERT INTO dictionary VALUES (1, 'about', ENC_COMMONLY('aəˈbaʊt|cpreposition|dvề|eA book about ^animals^.|fMột cuốn sách về động vật.'), 'about');
INSERT INTO dictionary VALUES (2, 'after', ENC_COMMONLY('aˈɑːftə|cpreposition|dsau khi|eAfter lunch we walk.|fSau bữa trưa chúng tôi đi dạo.'), 'after');
INSERT INTO dictionary VALUES (3, 'again', ENC_COMMONLY('aəˈɡen|cadverb|dlại, lần nữa|eSay it again.'), 'again');
INSERT INTO dictionary VALUES (4, 'answer', ENC_COMMONLY('aˈɑːnsə|cnoun|dcâu trả lời|eThe answer is yes.'), 'answer');
INSERT INTO dictionary VALUES (5, 'because', ENC_COMMONLY('abɪˈkɒz|cconjunction|dbởi vì|eI stayed because it rained.'), 'because');
INSERT INTO dictionary VALUES (6, 'before', ENC_COMMONLY('abɪˈfɔː|cpreposition|dtrước|eWash your hands before dinner.'), 'before');
INSERT INTO dictionary VALUES (7, 'begin', ENC_COMMONLY('abɪˈɡɪn|cverb|dbắt đầu|eThe class begins at nine.'), 'begin');
INSERT INTO dictionary VALUES (8, 'believe', ENC_COMMONLY('abɪˈliːv|cverb|dtin|eI believe you.'), 'believe');
INSERT INTO dictionary VALUES (9, 'between', ENC_COMMONLY('abɪˈtwiːn|cpreposition|dgiữa|eSit between us.'), 'between');
INSERT INTO dictionary VALUES (10, 'borrow', ENC_COMMONLY('aˈbɒrəʊ|cverb|dmượn|eCan I borrow a pen?'), 'borrow');
INSERT INTO dictionary VALUES (11, 'build', ENC_COMMONLY('abɪld|cverb|dxây dựng|eThey build a house.'), 'build');
INSERT INTO dictionary VALUES (12, 'busy', ENC_COMMONLY('aˈbɪzi|cadjective|dbận rộn|eI am busy today.'), 'busy');
