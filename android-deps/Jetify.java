/*
 * Runs jetifier with its default configuration over every file path given as an argument. All
 * mappings go to one transform call, each input writing to a sibling file with a .jetified suffix,
 * and the outputs are moved over the inputs only after that call returns.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Build tool: rewrites the android.support references of the given AARs onto androidx, in place. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Set<FileMapping> files = new HashSet<>();
        for (String name : args) {
            File from = new File(name);
            File to = new File(name + ".jetified");
            files.add(new FileMapping(from, to));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                .transform2(files, true, false);
        for (String name : args) {
            File to = new File(name + ".jetified");
            // A failed rename throws with the path and leaves that .jetified file beside its
            // input.
            if (!to.renameTo(new File(name))) throw new IllegalStateException(name);
        }
    }
}
