package cache;

import com.norverex.android.base.model.charm.CharmSummary;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The charm summary lists last received, by subscriber id. Responses write it on the socket's
 * thread while the manager reads it on the caller's.
 */
public class CharmCache {

    private final Map<Long, List<CharmSummary>> summaries = new ConcurrentHashMap<>();

    /** The list last stored for the subscriber, or null if none was. */
    public List<CharmSummary> get(long subscriberId) {
        return summaries.get(subscriberId);
    }

    /** A null list (a failed response) drops the subscriber's entry. */
    public void put(long subscriberId, List<CharmSummary> charms) {
        if (charms == null) {
            summaries.remove(subscriberId);
        } else {
            summaries.put(subscriberId, charms);
        }
    }

    /** Forgets every stored list (CharmManager.clearCache passes true). */
    public void clear(boolean all) {
        summaries.clear();
    }
}
