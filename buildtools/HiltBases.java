import java.nio.file.*;
import java.util.stream.*;

/**
 * Fits the Hilt_X bases that hilt-compiler 2.60.1 writes (kapt-hilt) to the hilt-android 2.48.1 runtime that the
 * first commit's generated code is made for: 2.48.1's ActivityComponentManager has no saved-state-handle holders,
 * so the members that call them are taken out, which leaves the base that 2.48.1's processor writes.
 * Argument: the folder that kapt-hilt-keep fills.
 */
public class HiltBases {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]);
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.getFileName().toString().startsWith("Hilt_")).collect(Collectors.toList())) {
                String s = Files.readString(p);
                if (!s.contains("SavedStateHandleHolders")) continue;
                s = s.replaceAll("\n  private void initSavedStateHandleHolders\\(\\) \\{\n[^}]*\\}\n", "\n")
                     .replaceAll("\n  @CallSuper\n  @Override\n  protected void onCreate\\(@Nullable Bundle savedInstanceState\\) \\{\n"
                             + "    super\\.onCreate\\(savedInstanceState\\);\n    initSavedStateHandleHolders\\(\\);\n  \\}\n", "\n")
                     .replaceAll("\n  @Override\n  protected void onDestroy\\(\\) \\{\n    super\\.onDestroy\\(\\);\n"
                             + "    componentManager\\(\\)\\.clearSavedStateHandleHolders\\(\\);\n  \\}\n", "\n");
                if (s.contains("SavedStateHandleHolders")) throw new IllegalStateException("unexpected Hilt base form: " + p);
                Files.writeString(p, s);
            }
        }
    }
}
