// Stand-in for Minecraft's AdvancementProgress: which criteria are done.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private AdvancementRequirements requirements = new AdvancementRequirements(java.util.List.of());
    /**
     * Holds only criterion names, with no dates; the game keeps a CriterionProgress with its
     * obtained time per criterion.
     */
    private final Set<String> done = new HashSet<>();

    public void update(AdvancementRequirements requirements) {
        this.requirements = requirements;
        done.retainAll(requirements.names());
    }

    public boolean isDone() { return requirements.test(done::contains); }

    public boolean isCriterionDone(String criterion) { return done.contains(criterion); }

    public boolean grantProgress(String criterion) { return requirements.names().contains(criterion) && done.add(criterion); }

    public AdvancementProgress copy() {
        AdvancementProgress copy = new AdvancementProgress();
        copy.requirements = requirements;
        copy.done.addAll(done);
        return copy;
    }
}
