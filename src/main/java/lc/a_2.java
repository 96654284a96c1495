/*
 * Overrides c to return the calling thread's ThreadLocalRandom, first passing it to g_2.d with the
 * label "current()".
 */
package lc;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import jc.g_2;

public final class a_2 extends kc.a_2 {


    @Override
    public Random c() {

        ThreadLocalRandom current = ThreadLocalRandom.current();
        g_2.d(current, "current()");

        return current;
    }
}
