package ixlario.mmoodd.bbeesstt;

/**
 * Plain holder for one list entry; every field is null until set.
 */
public class bxs_Model {

    String title = null;
    String image = null;
    String favorite = null;
    String description = null;

    public bxs_Model(){}

    public bxs_Model(String title, String image, String favorite, String description) {
        super();
        this.title = title;
        this.image = image;
        this.favorite = favorite;
        this.description = description;
    }

    public String getBxs_t() {
        return title;
    }

    public void setBxs_t(String title) {
        this.title = title;
    }

    public String getBxs_i() {
        return image;
    }

    public void setBxs_i(String image) {
        this.image = image;
    }

    public String getBxs_f() {
        return favorite;
    }

    public void setBxs_f(String favorite) {
        this.favorite = favorite;
    }

    public String getBxs_d() {
        return description;
    }

    public void setBxs_d(String description) {
        this.description = description;
    }
}
