/*
 * Plain coin history record: a Firestore Timestamp in dates, in and out amounts as separate longs,
 * and ref, ref_detail and type strings. Each field has a getter and setter, and the class keeps
 * the implicit no-arg constructor.
 */
package bridetix.ball.model;

import com.google.firebase.Timestamp;

public class CoinHistory {
    private Timestamp dates;
    /**
     * Not checked against out; both read 0 when never set.
     */
    private long in;
    private long out;
    private String ref;
    private String ref_detail;
    private String type;

    public Timestamp getDates() {
        return dates;
    }

    public long getIn() {
        return in;
    }

    public long getOut() {
        return out;
    }

    public String getRef() {
        return ref;
    }

    public String getRef_detail() {
        return ref_detail;
    }

    public String getType() {
        return type;
    }

    public void setDates(Timestamp dates) { this.dates = dates; }

    public void setIn(long in) {
        this.in = in;
    }

    public void setOut(long out) {
        this.out = out;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setRef_detail(String ref_detail) {
        this.ref_detail = ref_detail;
    }

    public void setType(String type) {
        this.type = type;
    }
}
