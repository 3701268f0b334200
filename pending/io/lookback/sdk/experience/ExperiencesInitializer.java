/*
 * Runnable that rebuilds the experience list from the subdirectories of the manager's root
 * directory and hands each experience that still needs work to the processor. A directory last
 * modified before the service started and still EMPTY is promoted to EXPERIENCE_RECORDED, so it
 * gets processed too.
 */
package io.lookback.sdk.experience;

import io.lookback.sdk.upload.ExperienceProcessor;

import java.io.File;

public class ExperiencesInitializer implements Runnable {
    private final ExperienceProcessor experienceProcessor;
    private final ExperienceManager manager;
    private final long serviceStartTimeMillis;

    public ExperiencesInitializer(ExperienceManager manager,
                                  ExperienceProcessor processor,
                                  long serviceStartTimeMillis) {
        this.manager = manager;
        this.experienceProcessor = processor;
        this.serviceStartTimeMillis = serviceStartTimeMillis;
    }

    @Override
    public void run() {
        // Add all existing experiences.
        File[] experienceDirs = manager.rootDir().listFiles();
        // listFiles returns null when the root is not a readable directory, in which case nothing
        // is loaded.
        if (experienceDirs != null) {
            for (File experienceDir : experienceDirs) {
                if (experienceDir.isDirectory()) {
                    Experience experience = manager.add(experienceDir);

                    // Empty experiences last modified before the service started count as recorded.
                    if (experienceDir.lastModified() < serviceStartTimeMillis &&
                            experience.getProcessingState() == ProcessingState.EMPTY) {
                        experience.setProcessingState(ProcessingState.EXPERIENCE_RECORDED);
                    }

                    // Experiences with a fatal error, and those still EMPTY or already DONE, are
                    // only listed, not processed.
                    if (experience.requiresProcessing()) {
                        // Resume right away instead of waiting for a back-off.
                        experience.resetResumeTime();
                        experienceProcessor.process(experience);
                    }
                }
            }
        }
    }
}
