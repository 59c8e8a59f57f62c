package app.model;

/** Advertisement counters class */
public final class AdCounters {

    public Integer views;
    public Integer clicks;

    /**
     * Stays false with the two-argument constructor; the three-argument one may set it to null.
     */
    public Boolean enabled = false;

    public AdCounters(Integer clicks, Integer views) {
        this.clicks = clicks;
        this.views = views;
    }

    public AdCounters(Integer clicks, Integer views, Boolean enabled) {
        this.clicks = clicks;
        this.views = views;
        this.enabled = enabled;
    }
}
