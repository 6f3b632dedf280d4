package adsource;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * One source of rewarded videos in the priority list. A daily max or loop count of -1 sets no
 * limit. The loop count is how many shows the source gets in one round; refresh starts the next
 * round. The daily count starts again on each new day since the epoch.
 */
public abstract class AdSource {
    protected final Context context;
    protected final String name;
    protected AdSourceListener listener;
    private int dailyMax = -1;
    private int loopCount = -1;
    private int shownInLoop = 0;
    private int shownToday = 0;
    /**
     * -1 matches no real day, so the first count on any day resets shownToday.
     */
    private long day = -1;
    // The placement of the last show, which this source's events carry
    private String adUnitId = "";

    protected AdSource(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public abstract boolean isReady();

    public abstract void preload();

    protected abstract void showAd(String placement);

    public void setListener(AdSourceListener listener) {
        this.listener = listener;
    }

    public void setDailyMax(int dailyMax) {
        this.dailyMax = dailyMax;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isLimited() {
        return reachedWith(0);
    }

    // True when one more show makes the source limited
    public boolean reachesLimit() {
        return reachedWith(1);
    }

    public boolean canShow() {
        return !isLimited() && isReady();
    }

    public void show(String placement) {
        adUnitId = placement;
        // shownToday() resets the count on a new day first, so the first show of a day counts as
        // 1, not as yesterday's total plus one.
        shownToday = shownToday() + 1;
        shownInLoop++;
        showAd(placement);
    }

    // Starts a new round and loads an ad when none is ready
    public void refresh() {
        // Only the round count starts over; the daily count keeps going.
        shownInLoop = 0;
        if (!isReady()) {
            preload();
        }
    }

    /**
     * A limit of 0 blocks every show. Example: dailyMax 3 with two shown today gives isLimited
     * false and reachesLimit true.
     */
    private boolean reachedWith(int more) {
        return (dailyMax >= 0 && shownToday() + more >= dailyMax)
                || (loopCount >= 0 && shownInLoop + more >= loopCount);
    }

    private int shownToday() {
        // Days are counted in UTC from the epoch, so the daily count resets at UTC midnight, not
        // local midnight.
        long today = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        if (today != day) {
            day = today;
            shownToday = 0;
        }
        return shownToday;
    }
}
