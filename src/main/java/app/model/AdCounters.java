package app.model;

/** An ayat's index in the list, its start in the recitation and whether the player seeks there */
public final class AdCounters {

    public Integer position;
    public Integer index;

    /**
     * Stays false with the two-argument constructor; the three-argument one may set it to null.
     */
    public Boolean seek = false;

    public AdCounters(Integer index, Integer position) {
        this.index = index;
        this.position = position;
    }

    public AdCounters(Integer index, Integer position, Boolean seek) {
        this.index = index;
        this.position = position;
        this.seek = seek;
    }
}
