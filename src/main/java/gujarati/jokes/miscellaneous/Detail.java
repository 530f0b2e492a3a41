/*
 * Holder for one joke's fields, as DatabaseHelper.getDetail returns them and setFavourite takes
 * them back. It has getters and setters and no other behaviour.
 */
package gujarati.jokes.miscellaneous;

/**
 * One row of table jokes. FAVOURITE_ACTIVE and FAVOURITE_INACTIVE serve both the favourite flag
 * and the random "seen" status.
 */
public class Detail {

    /**
     * The setters accept any int; only these two values carry meaning, for both the favourite flag
     * and the random status.
     */
    public static final int FAVOURITE_ACTIVE = 1;
    public static final int FAVOURITE_INACTIVE = 0;

    private int id;
    private String category;
    private String detail;
    private int favourite;
    private int randomStatus;
    private int detailIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getRandomStatus() {
        return randomStatus;
    }

    public void setRandomStatus(int randomStatus) {
        this.randomStatus = randomStatus;
    }

    public void setDetailIndex(int detailIndex) {
        this.detailIndex = detailIndex;
    }
}
