package vn.welvorio.lvtd.engine;

import vn.welvorio.lvtd.library.DictionaryFile;

/**
 * The dictionary engine of MTD and of the commonly used words: the picture engine's lookups
 * (openDictionary, getEntryById, getNearestId, getIdOfWord, getItemById), on whatever dictionary
 * openDictionary is given, with its word count read from that dictionary.
 */
public class Engine extends vn.com.welvorio.picture.engine.Engine {

	public Engine() {
		super();
		// The picture engine opens its own fixed picture dictionary; this one starts empty.
		closeEngine();
	}

	@Override
	public int getWordCount() {
		DictionaryFile file = getDictionaryFile();
		if (!isReady() || file == null) {
			return 0;
		}
		return file.getDictionaryInfo().Count;
	}
}
