/*
 * Plain holder for one catalog row: its own id, a parent catalog id, a name, an image as raw bytes
 * and an image count. The five-argument constructor fills every field through the setters, while
 * the empty one leaves the ints at 0 and the name and image null.
 */
package vn.com.welvorio.picture.model;

public class CataloItem {
	
	int id_catalo;
	int id_parentcatalo;
	/**
	 * The getter returns this same array reference, and the setter stores the given one; neither
	 * makes a copy.
	 */
	byte[] image_catalo;
	int sumimage;
	private String name_catalo;
	public CataloItem(){
		
	}
	public CataloItem( int Id_catalo, int Id_parentcatalo,String Name_catalo, byte[] image_catalo, int sumimage)
	{
		set_id_catalo(Id_catalo);
		set_name_catalo(Name_catalo);
		Set_image_catalo(image_catalo);
		set_sum_image(sumimage);
		set_id_parentcatalo(Id_parentcatalo);
		
	}
	
	 public int get_id_catalo() {
	        return id_catalo;
	    }
	 
	 public int get_id_parentcatalo() {
	        return id_parentcatalo;
	    }
	 
	 public void set_id_parentcatalo(int id_parent)
	 {
		 this.id_parentcatalo=id_parent;
	 }

	    public String get_name_catalo() {
	        return name_catalo;
	    }

	    public byte[] get_imane_catalo() {
	    	
	    	 return image_catalo; 

	
	    }
	    public void set_name_catalo(String Name_catalo)
	    {
	    	this.name_catalo=Name_catalo;
	    }
	    public void set_id_catalo(int ID_catalo)
	    {
	    	this.id_catalo=ID_catalo;
	    }
	    public void Set_image_catalo(byte[] Image_catalo)
	    {	
	    	this.image_catalo=Image_catalo;
	    }
	    public void set_sum_image(int sum)
	    {
	    	this.sumimage=sum;
	    }
	    public int get_sum_image()
	    {
	    	return this.sumimage;
	    }
	
}
