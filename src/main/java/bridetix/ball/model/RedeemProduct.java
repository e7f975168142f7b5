/*
 * Plain product record: ID, name, desc and picUrl strings, a long price, and two booleans, fisik
 * and isAvailable. Each field has a getter and setter, and the class keeps the implicit no-arg
 * constructor.
 */
package bridetix.ball.model;

public class RedeemProduct {
    private String desc;
    private boolean fisik;
    private String ID;
    private String name;
    private String picUrl;
    private long price;
    private boolean isAvailable;

    public String getDesc() {
        return desc;
    }

    /**
     * A boolean getter named with get rather than is. Both booleans read false until set.
     */
    public boolean getFisik() {
        return fisik;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPrice() {
        return price;
    }

    /**
     * The accessors are spelled getisAvailable and setisAvailable, keeping a lowercase is after
     * get and set.
     */
    public boolean getisAvailable() {
        return isAvailable;
    }



    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFisik(boolean fisik) {
        this.fisik = fisik;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setisAvailable(boolean available) { isAvailable = available; }
}
