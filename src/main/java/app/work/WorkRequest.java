/*
 * Holds the identity of a unit of androidx.work background work: a UUID, a p_2 spec object and a
 * set of tags. The nested generic Builder creates a random UUID and a p_2 seeded from it and the
 * worker class name, then tags the request with that class name. Subclasses add tags, constraints
 * and input data through fluent setters that return self(). build() asks the subclass for the
 * request through buildInternal(), rejects invalid expedited setups, then gives the builder a
 * fresh id and a new spec so it can build again.
 */
package app.work;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.work.b_2;
import q1.p_2;

public abstract class WorkRequest {
    private UUID id;
    private p_2 workSpec;
    private Set<String> tags;

    protected WorkRequest(UUID id, p_2 workSpec, Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public String getId() {
        return id.toString();
    }

    public Set<String> getTags() {
        return tags;
    }

    public p_2 getWorkSpec() {
        return workSpec;
    }

    /**
     * B is the concrete builder type, so the setters return it for chaining; W is the request type
     * that build() returns.
     */
    public abstract static class Builder<B extends WorkRequest.Builder<?, ?>, W extends WorkRequest> {
        Set<String> tags;
        UUID id;
        p_2 workSpec;
        Class<? extends ListenableWorker> workerClass;
        boolean backoffCriteriaSet;

        Builder(Class<? extends ListenableWorker> workerClass) {
            backoffCriteriaSet = false;
            tags = new HashSet();
            id = UUID.randomUUID();
            this.workerClass = workerClass;
            workSpec = new p_2(id.toString(), workerClass.getName());
            addTag(workerClass.getName());
        }

        public final B addTag(String tag) {
            tags.add(tag);
            return self();
        }

        public final W build() {
            W returnValue = buildInternal();
            b_2 constraints = workSpec.j;

            // e() counts only on API 24 and up, and h() only on API 23 and up; on older devices
            // those checks cannot make the flag true.
            boolean hasContentUriTriggers = (Build.VERSION.SDK_INT >= 24 && constraints.e())
                    || constraints.f()
                    || constraints.g()
                    || (Build.VERSION.SDK_INT >= 23 && constraints.h());
            // When workSpec.q is set, a true flag or a positive workSpec.g throws, e.g. g = 5000
            // fails with the delay message; the request from buildInternal is then discarded and
            // the builder is left unchanged.
            if (workSpec.q) {
                if (hasContentUriTriggers) {
                    throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
                } else if (workSpec.g > 0L) {
                    throw new IllegalArgumentException("Expedited jobs cannot be delayed");
                }
            }

            // Replacing the fields after buildInternal leaves the returned request with the
            // objects it was given, while the next build() starts from a new UUID and a new p_2
            // made from the current one, with its a field set to that id.
            id = UUID.randomUUID();
            workSpec = new p_2(workSpec);
            workSpec.a = id.toString();
            return returnValue;
        }

        public final B setConstraints(b_2 constraints) {
            workSpec.j = constraints;
            return self();
        }

        public final B setInputData(androidx.work.b_2 inputData) {
            workSpec.e = inputData;
            return self();
        }

        abstract W buildInternal();

        abstract B self();
    }
}
