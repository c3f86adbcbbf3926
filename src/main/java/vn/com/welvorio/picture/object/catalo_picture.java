/*
 * Plain data holder for an id, a name and raw image bytes. The constructor sets each part through
 * its setter. The byte array is kept by reference, so later changes to it show through the getter.
 */
package vn.com.welvorio.picture.object;

public class catalo_picture {
    int id_catalo;

    public catalo_picture(int id_catalo, String name_catalo, byte[] image_catalo) {
        set_id_catalo(id_catalo);
        set_name_catalo(name_catalo);
        Set_image_catalo(image_catalo);
    }

    private String name_catalo;
    byte[] image_catalo;

    public int get_id_catalo() {
       return id_catalo;
    }
    public String get_name_catalo() {
        return name_catalo;
    }
    public byte[] get_imane_catalo() {
        return image_catalo;
    }
    public void set_name_catalo(String name) {
        name_catalo = name;
    }
    public void set_id_catalo(int id_catalo) {
        this.id_catalo = id_catalo;
    }
    public void Set_image_catalo(byte[]image_catalo){
        this.image_catalo=image_catalo;
    }
}
