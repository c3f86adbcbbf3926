/*
 * Data holder for an id, a catalo id, a word and three raw byte arrays. With no accessors, its
 * package-private fields are reachable only from this package.
 */
package vn.com.welvorio.picture.object;

public class dictionary_picture {
    int id_dictionary;
    int id_catalo;
    String word_dictionary;

    public dictionary_picture(int id_dictionary, int id_catalo, String word_dictionary, byte[] image_dictionary, byte[] voice_dictionary, byte[] data_dictionary) {
        this.id_dictionary = id_dictionary;
        this.id_catalo = id_catalo;
        this.word_dictionary = word_dictionary;
        this.image_dictionary = image_dictionary;
        this.voice_dictionary = voice_dictionary;
        this.data_dictionary = data_dictionary;
    }

    byte[] image_dictionary;

    byte[] voice_dictionary;
    byte[] data_dictionary;

}
