/*
 * Bean for one picture entry: an id, a name, sound and picture data as byte arrays, and an integer
 * catalog id. The constructor sets every field through its setter, and each getter returns the
 * stored value, arrays included, without copying.
 */
package vn.com.welvorio.picture.model;

public class ImageItem {
	int Id_image,Id_catalo;
	byte[] voice;
	byte[] image;
	String name;
	
	public ImageItem(int Id, String Name, byte[] Voice,byte[] Image,int idcatalo)
	{
		setId(Id);
		setImage(Image);
		setVoice(Voice);
		setName(Name);
		setIdcatalo(idcatalo);
	}

	public void setId(int ID)
	{
		this.Id_image=ID;
	}
	public void setVoice(byte[] Voice)
	{
		this.voice=Voice;
	}
	public void setImage(byte[] Image)
	{
		this.image=Image;
	}
	public void setName(String Name)
	{
		this.name=Name;
	}
	public void setIdcatalo(int idcatalo)
	{
		this.Id_catalo=idcatalo;
	}
	public int getId()
	{
		return this.Id_image;
	}
	public byte[] getImage()
	{
		return this.image;
	}
	public byte[] getVoice()
	{
		return this.voice;
	}
	public String getName()
	{
		return this.name;
	}
	public int getIdcatalo()
	{
		return this.Id_catalo;
	}
	

}
