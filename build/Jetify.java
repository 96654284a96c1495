import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Build step: rewrites libraries built on the old support library (android.support.*) to AndroidX
 * with Jetifier. Usage: java -cp <jetifier jars> build/Jetify.java <out dir> <jar or aar>...
 */
public class Jetify {
    public static void main(String[] args) {
        File out = new File(args[0]);
        // Creates the output directory first so every output file below has a folder to be written
        // into.
        out.mkdirs();
        // Keeps the inputs in command-line order; a path given twice is mapped only once.
        Set<FileMapping> files = new LinkedHashSet<>();
        for (int i = 1; i < args.length; i++) {
            File in = new File(args[i]);
            // Each output keeps its input's file name, so inputs sharing a name map to one output
            // path.
            files.add(new FileMapping(in, new File(out, in.getName())));
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        processor.transform2(files, true, false);
    }
}
