package io.lookback.sdk.experience;

import io.lookback.sdk.ui.bus.StateChangedEvent;
import io.lookback.sdk.ui.bus.UiBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the list of {@link io.lookback.sdk.experience.Experience} stored below a root directory
 * and provides ways to add and look them up.
 */
public class ExperienceManager {
    private final List<Experience> experiences;
    private UiBus uiBus;

    private final File rootDir;

    public ExperienceManager(File rootDir, UiBus uiBus) {
        this.rootDir = rootDir;
        this.uiBus = uiBus;
        this.experiences = new ArrayList<>();
    }

    /**
     * Every addition posts a StateChangedEvent so listeners can refresh.
     */
    private Experience addToList(Experience experience) {
        experiences.add(experience);
        uiBus.post(new StateChangedEvent());
        return experience;
    }

    private Experience createExperience() {
        // The random UUID becomes both the directory name and the experience id.
        String id = UUID.randomUUID().toString();
        File rootDir = new File(this.rootDir, id);
        rootDir.mkdirs();
        return Experience.experience(rootDir, uiBus);
    }

    /**
     * @param dir A directory with an experience state.
     * @return a new {@link io.lookback.sdk.experience.Experience} for {@code dir}.
     */
    public synchronized Experience add(File dir) {
        // There is no duplicate check, so adding the same directory twice gives two entries.
        return addToList(Experience.experience(dir, uiBus));
    }

    public synchronized List<Experience> experienceList() {
        // Returns a copy, so callers can iterate over it without holding the lock.
        return new ArrayList<>(experiences);
    }

    /**
     * Searches a snapshot and returns the first match, or null if no id matches.
     */
    public Experience getExperience(String experienceId) {
        for (Experience experience : experienceList()) {
            if (experience.getId().equals(experienceId)) {
                return experience;
            }
        }

        return null;
    }

    public synchronized Experience newExperience() {
        return addToList(createExperience());
    }

    public synchronized File rootDir() {
        return rootDir;
    }
}
