/*
 * Models the state of a work operation as a closed set of State subclasses. Success and InProgress
 * have private constructors and are exposed only as the shared constants SUCCESS and IN_PROGRESS,
 * while a new Failure is created for each error and carries its Throwable. The package-private
 * State constructor means only classes in this package can subclass it.
 */
package app.work;

import android.annotation.SuppressLint;

public interface WorkResult {

    /**
     * These initializers call private constructors of nested classes; the annotation keeps lint
     * from flagging the synthetic accessor this needs.
     */
    @SuppressLint("SyntheticAccessor")
    WorkResult.State.Success SUCCESS = new WorkResult.State.Success();
    @SuppressLint("SyntheticAccessor")
    WorkResult.State.InProgress IN_PROGRESS = new WorkResult.State.InProgress();

    abstract class State {
        State() {
        }

        public static final class Success extends WorkResult.State {
            private Success() {
            }

            @Override
            public String toString() {
                return "SUCCESS";
            }
        }

        public static final class Failure extends WorkResult.State {
            private final Throwable cause;

            public Failure(Throwable cause) {
                super();
                this.cause = cause;
            }

            @Override
            public String toString() {
                // A cause with message timeout renders as FAILURE (timeout).
                return String.format("FAILURE (%s)", cause.getMessage());
            }

            public Throwable getCause() {
                return cause;
            }
        }

        public static final class InProgress extends WorkResult.State {
            private InProgress() {
            }

            @Override
            public String toString() {
                return "IN_PROGRESS";
            }
        }
    }
}
