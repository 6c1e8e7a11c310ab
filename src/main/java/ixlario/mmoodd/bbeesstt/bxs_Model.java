/*
 * Data holder for one list entry, with title, image name, file and description, each null until
 * set.
 */
package ixlario.mmoodd.bbeesstt;

public class bxs_Model {

    String title = null;
    String image = null;
    String file = null;
    String description = null;

    public bxs_Model(){}

    public bxs_Model(String title, String image, String file, String description) {
        super();
        this.title = title;
        this.image = image;
        this.file = file;
        this.description = description;
    }

    /**
     * The title also serves as the favorites key, so a changed title no longer matches its stored
     * favorite.
     */
    public String getBxs_t() {
        return title;
    }

    public void setBxs_t(String title) {
        this.title = title;
    }

    /**
     * The adapter resolves this name under the assets "bailk/" folder.
     */
    public String getBxs_i() {
        return image;
    }

    public void setBxs_i(String image) {
        this.image = image;
    }

    public String getBxs_f() {
        return file;
    }

    public void setBxs_f(String file) {
        this.file = file;
    }

    public String getBxs_d() {
        return description;
    }

    public void setBxs_d(String description) {
        this.description = description;
    }
}
