-- Sample data of the Grammar sub-app: <external storage>/welvorio/data/grammar.db.
-- One table per level; lesson is "N Title.htm" (a name that does not start with 1-9 opens the
-- exercise alone), title_exercises "... .txt". ENC_GRAMMAR: UTF-8 text encrypted as
-- Util.decrypt_grammar reads it: the lesson HTML in file, the exercise text in exercises.
-- Exercise text: sentences end with . ? or !; <*right|other|...> is a choice (popup), <____|@|answer|...>
-- a typed answer (dialog) whose accepted answers follow @.

CREATE TABLE Elementary (lesson_id INTEGER, topic TEXT, lesson TEXT, file BLOB, title_exercises TEXT, exercises BLOB);
INSERT INTO Elementary VALUES (1, 'Tenses', '1 Present simple.htm', ENC_GRAMMAR('<html><body><h3>Present simple</h3><p>Habits: <b>She goes to school every day.</b></p></body></html>'), 'Present simple exercise.txt', ENC_GRAMMAR('She <*goes|go|going> to school every day. I <____|@|am> a student. My brother <____|@|is not|isn''t> at home. Read the sentences again.'));
INSERT INTO Elementary VALUES (2, 'Tenses', '2 Past simple.htm', ENC_GRAMMAR('<html><body><h3>Past simple</h3><p>Finished actions: <b>I went home.</b></p></body></html>'), 'Past simple exercise.txt', ENC_GRAMMAR('Yesterday I <went|*go|goes> home. Did you <*see|saw|seen> the film?'));
INSERT INTO Elementary VALUES (3, 'Tenses', 'Tenses test.htm', ENC_GRAMMAR('<html><body><h3>Tenses test</h3></body></html>'), 'Tenses test.txt', ENC_GRAMMAR('He <*was|were|be> tired. We <*were|was|are> late.'));
INSERT INTO Elementary VALUES (4, 'Nouns', '3 Plural nouns.htm', ENC_GRAMMAR('<html><body><h3>Plural nouns</h3><p>Most nouns add -s: <b>book, books</b>.</p></body></html>'), 'Plural nouns exercise.txt', ENC_GRAMMAR('Two <*children|childs|child> play. Three <*boxes|boxs|box> are here.'));

CREATE TABLE Intermediate (lesson_id INTEGER, topic TEXT, lesson TEXT, file BLOB, title_exercises TEXT, exercises BLOB);
INSERT INTO Intermediate VALUES (11, 'Conditionals', '1 First conditional.htm', ENC_GRAMMAR('<html><body><h3>First conditional</h3><p>If it rains, we will stay at home.</p></body></html>'), 'First conditional exercise.txt', ENC_GRAMMAR('If it <*rains|rain|will rain>, we stay home. If you heat ice, it <____|@|melts>.'));
INSERT INTO Intermediate VALUES (12, 'Passive', '2 The passive.htm', ENC_GRAMMAR('<html><body><h3>The passive</h3><p>The letter was written by Anna.</p></body></html>'), 'Passive exercise.txt', ENC_GRAMMAR('The letter <*was written|wrote|writes> by Anna. English <*is spoken|speaks|spoke> here.'));

CREATE TABLE Advanced (lesson_id INTEGER, topic TEXT, lesson TEXT, file BLOB, title_exercises TEXT, exercises BLOB);
INSERT INTO Advanced VALUES (21, 'Inversion', '1 Inversion.htm', ENC_GRAMMAR('<html><body><h3>Inversion</h3><p>Never have I seen such a thing.</p></body></html>'), 'Inversion exercise.txt', ENC_GRAMMAR('Never <*have I|I have|I had> seen it. Rarely <*does he|he does|he> call.'));
INSERT INTO Advanced VALUES (22, 'Subjunctive', '2 Subjunctive.htm', ENC_GRAMMAR('<html><body><h3>Subjunctive</h3><p>I suggest that he be on time.</p></body></html>'), 'Subjunctive exercise.txt', ENC_GRAMMAR('I suggest that he <*be|is|was> on time. It is vital that she <*attend|attends|attended>.'));

CREATE TABLE VocabularyIdiom (lesson_id INTEGER, topic TEXT, lesson TEXT, file BLOB, title_exercises TEXT, exercises BLOB);
INSERT INTO VocabularyIdiom VALUES (31, 'Idioms', '1 Everyday idioms.htm', ENC_GRAMMAR('<html><body><h3>Everyday idioms</h3><p>It is a piece of cake: it is easy.</p></body></html>'), 'Idioms exercise.txt', ENC_GRAMMAR('The test was a piece of <*cake|bread|pie>. Break a <*leg|arm|hand>.'));
INSERT INTO VocabularyIdiom VALUES (32, 'Phrasal verbs', '2 Phrasal verbs.htm', ENC_GRAMMAR('<html><body><h3>Phrasal verbs</h3><p>Give up means stop trying.</p></body></html>'), 'Phrasal verbs exercise.txt', ENC_GRAMMAR('Do not give <*up|in|on> now. Please turn <*off|of|at> the light.'));
