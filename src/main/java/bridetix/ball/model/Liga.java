/*
 * Plain record with country and name strings, a numeric liga_id and a long status. Each field has
 * a getter and setter, the class keeps the implicit no-arg constructor, and nothing validates the
 * values.
 */
package bridetix.ball.model;

public class Liga {
    private String country;
    private long liga_id;
    private String name;
    private long status;

    public String getCountry() {
        return country;
    }

    public long getLiga_id() {
        return liga_id;
    }

    public String getName() {
        return name;
    }

    public long getStatus() {
        return status;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLiga_id(long liga_id) {
        this.liga_id = liga_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
