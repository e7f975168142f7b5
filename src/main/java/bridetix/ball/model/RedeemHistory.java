/*
 * Plain record with uid, name, mobile and address strings, a product_name and long product_price,
 * a long status, a Firestore Timestamp in dates and an rid string. Each field has a getter and
 * setter, and the class keeps the implicit no-arg constructor.
 */
package bridetix.ball.model;

import com.google.firebase.Timestamp;

public class RedeemHistory {
    private String address;
    /**
     * Holds a com.google.firebase.Timestamp, not a java.util.Date, and stays null until setDates
     * runs.
     */
    private Timestamp dates;
    private String mobile;
    private String name;
    private String product_name;
    /**
     * A long with no range check; like status, it reads 0 when never set.
     */
    private long product_price;
    private long status;
    private String rid;
    private String uid;

    public String getAddress() {
        return address;
    }

    public Timestamp getDates() {
        return dates;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public long getProduct_price() {
        return product_price;
    }

    public long getStatus() {
        return status;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDates(Timestamp dates) {
        this.dates = dates;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(long product_price) {
        this.product_price = product_price;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setRid(String rid) { this.rid = rid; }

    public void setUid(String uid) { this.uid = uid; }
}
