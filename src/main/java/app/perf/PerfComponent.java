/*
 * Contract for obtaining the PerfCounter that PerfComponentImpl builds from its module.
 */
package app.perf;

import app.perfmon.PerfCounter;

public interface PerfComponent {
    PerfCounter getCounter();
}
