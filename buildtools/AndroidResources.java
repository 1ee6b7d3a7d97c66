/*
 * Turns the AARs and the app's res folder into what the Maven build compiles and tests against:
 * unpacked class files, an aapt-linked resource package, R sources and a Robolectric config. main
 * fills the static paths and the framework attr set first, because Aar, rewriteValues and upToDate
 * read them. It then makes one Aar per archive, unpacks classes and res, and stages src/main/res
 * when navigation graphs exist. Next it runs aapt over every res folder and derives the other
 * packages' R classes from the linked R.txt. Each step is guarded by a stamp checked in upToDate,
 * whose inputs include this program's own time, so editing it redoes all work.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android resource build step, run by exec-maven-plugin in generate-sources:
 * {@code java AndroidResources.java <basedir> <buildDir> <framework-res.apk> <r.packages a:b:c>}.
 * <ol>
 * <li>unpacks each AAR's classes.jar and libs/*.jar (buildDir/aars/main into buildDir/classes,
 *     buildDir/aars/test into buildDir/test-classes);</li>
 * <li>copies each AAR's res/ into buildDir/aar-res/NAME/res, rewritten so that Debian's aapt (API 29) links it;</li>
 * <li>links src/main/res and those copies with aapt into buildDir/resources.ap_, R.txt and the app's R;</li>
 * <li>writes an R for each AAR package (its own names) and for each r.packages entry (all names), ids from R.txt;</li>
 * <li>writes com/android/tools/test_config.properties for Robolectric into buildDir/test-classes.</li>
 * </ol>
 * Work already up to date (stamp files newer than their inputs and this program) is skipped.
 */
public class AndroidResources {
    /**
     * Absolute, so resolved paths do not depend on the working directory; the Aar constructor
     * reads build, so it must be set first.
     */
    static Path base, build;
    /**
     * Modification time of this source; upToDate treats any target older than it as stale.
     */
    static FileTime self;
    /**
     * rewriteValues reads this set, so it must be filled before any unpackRes runs.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        build = Path.of(args[1]).toAbsolutePath();
        Path framework = Path.of(args[2]);
        // For example "a.b:c.d" gives two packages; with no fourth argument the list is empty.
        List<String> rPackages = args.length > 3 ? List.of(args[3].split(":")) : List.of();
        self = Files.getLastModifiedTime(base.resolve("buildtools/AndroidResources.java"));
        long start = System.currentTimeMillis();
        // Filled before the parallel unpackRes below, which reads it.
        frameworkAttrs = frameworkAttrs(framework);

        List<Aar> aars = new ArrayList<>();
        for (String kind : List.of("main", "test")) {
            Path classes = build.resolve(kind.equals("main") ? "classes" : "test-classes");
            // list returns paths sorted by name, so aars holds the main archives in name order,
            // then the test ones.
            for (Path file : list(build.resolve("aars").resolve(kind), ".aar")) aars.add(new Aar(file, classes));
        }
        // Classes: all again, in name order, if any is out of date, so that a class two AARs hold
        // (support-v4 21 and androidx media/core) always comes from the first.
        boolean stale = false;
        // Stale if any AAR's class stamp is missing, or older than its archive or this program.
        for (Aar aar : aars) stale |= !upToDate(aar.classStamp, List.of(aar.file));
        Set<Path> unpacked = new HashSet<>();
        // One set spans all AARs, so the first writer of a path keeps it; main and test write
        // different folders, so the same class name can land in both.
        if (stale) for (Aar aar : aars) aar.unpackClasses(unpacked);
        // Each Aar writes only its own folder, so the copies can run in parallel; the count is how
        // many were redone.
        long res = aars.parallelStream().filter(Aar::unpackRes).count();
        System.out.printf("AndroidResources: %d AARs, %d class files unpacked, %d res copied%n", aars.size(), unpacked.size(), res);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        // When the app has no assets, an empty buildDir/assets is made so -A and the test config
        // name an existing folder.
        if (!Files.isDirectory(assets)) Files.createDirectories(assets = build.resolve("assets"));
        String appPackage = attribute(Files.readString(manifest), "package");
        Path apk = build.resolve("resources.ap_"), rTxt = build.resolve("R.txt"), rDir = build.resolve("generated-sources/r");
        // aapt 1 knows no navigation/ folder: the graphs are linked as xml/ resources (NavInflater reads them as
        // XML) from a copy of src/main/res, and R.navigation gets the same ids as R.xml. The copy's layouts, menus
        // and graphs make each id where first named.
        Path appRes = base.resolve("src/main/res"), navDir = appRes.resolve("navigation");
        List<String> navNames = new ArrayList<>();
        // For example main_graph.xml gives main_graph.
        for (Path f : list(navDir, ".xml")) navNames.add(f.getFileName().toString().replace(".xml", ""));
        if (!navNames.isEmpty()) {
            Path staged = build.resolve("app-res");
            // Redone when any file under src/main/res is newer than the staged stamp; deleting
            // first drops files removed from the source.
            if (!upToDate(staged.resolve("stamp"), List.of(appRes))) {
                deleteTree(staged);
                try (Stream<Path> files = Files.walk(appRes)) {
                    for (Path f : files.filter(Files::isRegularFile).toList()) {
                        Path rel = appRes.relativize(f);
                        // Only a folder named exactly navigation moves to xml/; qualified
                        // navigation folders keep their names.
                        if (rel.getName(0).toString().equals("navigation")) rel = Path.of("xml").resolve(rel.getFileName());
                        Path out = staged.resolve("res").resolve(rel);
                        Files.createDirectories(out.getParent());
                        // Non-XML files stay null and are copied byte for byte; every XML file,
                        // values included, gets @navigation/ switched to @xml/.
                        String text = f.toString().endsWith(".xml") ? Files.readString(f).replace("@navigation/", "@xml/") : null;
                        // aapt 2 takes an id named before its @+id; aapt 1 wants it made where first named.
                        if (text != null && !rel.getName(0).toString().startsWith("values")) text = rewriteFile(text);
                        if (text != null) Files.writeString(out, text);
                        else Files.copy(f, out);
                    }
                }
                touch(staged.resolve("stamp"));
            }
            // From here the staged copy takes the place of src/main/res in the link.
            appRes = staged.resolve("res");
        }
        List<Path> resDirs = new ArrayList<>(List.of(appRes));
        for (Aar aar : aars) if (Files.isDirectory(aar.res)) resDirs.add(aar.res);

        Path appR = Path.of(appPackage.replace('.', '/'), "R.java");
        // The real src/main/res stays an input even when staged, and each AAR's stamp is one, so a
        // re-copied AAR forces a relink.
        List<Path> inputs = new ArrayList<>(List.of(manifest, base.resolve("src/main/res"), assets));
        for (Aar aar : aars) inputs.add(aar.stamp);
        // Also relinks when R.txt or the app's R.java is gone, for example after generated sources
        // were removed.
        if (!upToDate(apk, inputs) || !Files.exists(rTxt) || !Files.exists(rDir.resolve(appR))) {
            deleteTree(rDir);
            Files.createDirectories(rDir);
            // --output-text-symbols is given the build folder, which is where rTxt expects R.txt.
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(), "-A", assets.toString(), "-I", framework.toString(),
                    "-J", rDir.toString(), "--output-text-symbols", build.toString(), "-F", apk.toString()));
            for (Path dir : resDirs) cmd.addAll(List.of("-S", dir.toString()));
            // Output is merged and read fully before waitFor, so aapt cannot stall on a full pipe.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                // The apk is deleted so the next run does not find it up to date after a failed
                // link.
                Files.deleteIfExists(apk);
                System.err.println(out);
                System.err.println("AndroidResources: aapt failed");
                System.exit(1);
            }
            System.out.printf("AndroidResources: linked %d res folders%n", resDirs.size());
        }

        // R classes: the app's comes from aapt; the others are written from R.txt with the same ids.
        Map<String, String> symbols = new LinkedHashMap<>();
        // A repeated key keeps its first position in the map but takes the later line.
        for (String line : Files.readAllLines(rTxt)) symbols.put(key(line), line);
        for (String n : navNames) {
            // For example "int xml main_graph 0x7f140001" adds "int navigation main_graph
            // 0x7f140001", the same id.
            String xml = symbols.get("xml " + n);
            if (xml != null) symbols.put("navigation " + n, xml.replace(" xml ", " navigation "));
        }
        Set<Path> written = new HashSet<>(Set.of(rDir.resolve(appR)));
        // Replaces aapt's app R with one from symbols so it also holds R.navigation; its path is
        // already in written.
        if (!navNames.isEmpty()) writeR(rDir, appPackage, symbols.values());
        Map<String, Set<String>> own = new TreeMap<>();
        // Only main AARs with a known package and an R.txt count; AARs sharing a package merge
        // into one set, and TreeMap keeps packages sorted.
        for (Aar aar : aars)
            if (aar.kind.equals("classes") && aar.pkg != null && Files.exists(aar.rTxt))
                for (String line : Files.readAllLines(aar.rTxt))
                    if (!line.isBlank()) own.computeIfAbsent(aar.pkg, k -> new HashSet<>()).add(key(line));
        int missing = 0;
        for (var e : own.entrySet()) {
            // The app's R comes from aapt and each r.packages entry gets every name below, so
            // neither is written here.
            if (e.getKey().equals(appPackage) || rPackages.contains(e.getKey())) continue;
            List<String> lines = new ArrayList<>();
            // Lines follow R.txt order; a library with 120 names of which 118 were linked adds 2
            // to missing.
            for (var s : symbols.entrySet()) if (e.getValue().contains(s.getKey())) lines.add(s.getValue());
            missing += e.getValue().size() - lines.size();
            written.add(writeR(rDir, e.getKey(), lines));
        }
        for (String pkg : rPackages) if (!pkg.equals(appPackage)) written.add(writeR(rDir, pkg, symbols.values()));
        try (Stream<Path> files = Files.walk(rDir)) {
            // Any file left under rDir that this run did not write, such as the R of a removed
            // AAR, is deleted.
            for (Path f : files.filter(Files::isRegularFile).filter(f -> !written.contains(f)).toList()) Files.delete(f);
        }

        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        // writeIfChanged leaves the file and its time alone when the text is the same.
        writeIfChanged(config, "android_merged_manifest=" + manifest + "\nandroid_merged_assets=" + assets
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + appPackage + "\n");
        System.out.printf("AndroidResources: %d symbols, %d R classes (%d names of libraries' R.txt not linked), %d ms%n",
                symbols.size(), written.size(), missing, System.currentTimeMillis() - start);
    }

    /** One AAR: its classes go to a class directory, its rewritten res/ and R.txt to buildDir/aar-res/NAME. */
    static class Aar {
        /**
         * dir holds the rewritten res, R.txt and manifest; test AARs get a "test-" prefix, so a
         * main and a test AAR of one name do not collide.
         */
        final Path file, classes, dir, res, rTxt, stamp, classStamp;
        final String kind;
        String pkg;

        Aar(Path file, Path classes) {
            this.file = file;
            this.classes = classes;
            // Either "classes" or "test-classes", taken from the class folder's name.
            kind = classes.getFileName().toString();
            String name = file.getFileName().toString().replaceFirst("\\.aar$", "");
            dir = build.resolve("aar-res").resolve(kind.equals("classes") ? name : "test-" + name);
            res = dir.resolve("res");
            rTxt = dir.resolve("R.txt");
            stamp = dir.resolve(".stamp");
            classStamp = classes.resolve(".aars").resolve(name); // lost, with the classes, if the directory is cleared
        }

        void unpackClasses(Set<Path> unpacked) throws IOException {
            try (ZipFile zip = new ZipFile(file.toFile())) {
                for (ZipEntry e : zip.stream().toList())
                    if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar"))
                        unjar(zip.getInputStream(e), classes, unpacked);
            }
            // Touched only after every jar is unpacked, so a failure part way leaves the stamp
            // stale.
            touch(classStamp);
        }

        /** Copies res/, R.txt and the manifest if out of date; true if it did. */
        boolean unpackRes() {
            try (ZipFile zip = new ZipFile(file.toFile())) {
                boolean work = !upToDate(stamp, List.of(file));
                if (work) {
                    deleteTree(dir);
                    Files.createDirectories(dir);
                    copyRes(zip);
                    for (String f : List.of("R.txt", "AndroidManifest.xml")) {
                        ZipEntry e = zip.getEntry(f);
                        // A missing R.txt or manifest leaves no file; without a manifest pkg stays
                        // null and the AAR gets no R.
                        if (e != null) Files.write(dir.resolve(f), zip.getInputStream(e).readAllBytes());
                    }
                    touch(stamp);
                }
                Path m = dir.resolve("AndroidManifest.xml");
                // pkg is read on every run, including skipped ones, because it is kept only in
                // memory.
                if (Files.exists(m)) pkg = attribute(Files.readString(m), "package");
                return work;
            } catch (IOException e) {
                // Wrapped because this runs inside a stream filter, which cannot throw checked
                // exceptions.
                throw new UncheckedIOException(file.toString(), e);
            }
        }

        void copyRes(ZipFile zip) throws IOException {
            List<ZipEntry> entries = new ArrayList<>();
            for (ZipEntry e : zip.stream().toList()) {
                // Only files exactly one folder under res/, as in res/layout/a.xml; res/a.xml and
                // deeper paths are skipped.
                Matcher m = Pattern.compile("res/([^/]+)/[^/]+").matcher(e.getName());
                if (e.isDirectory() || !m.matches()) continue;
                Matcher v = Pattern.compile("-v(\\d+)$").matcher(m.group(1));
                // Only the last qualifier counts: values-v31 and drawable-v30 are dropped,
                // values-v29 is kept.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue; // newer than aapt's framework (29)
                entries.add(e);
            }
            Map<String, String> macros = new HashMap<>();
            // Macros are gathered from every values folder before any file is written, since a
            // file may use one from any of them; a later name overwrites an earlier one.
            for (ZipEntry e : entries)
                if (e.getName().startsWith("res/values")) {
                    Matcher m = MACRO.matcher(read(zip, e));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            for (ZipEntry e : entries) {
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                if (!e.getName().endsWith(".xml")) {
                    Files.write(out, zip.getInputStream(e).readAllBytes());
                    continue;
                }
                String s = read(zip, e);
                // Up to five passes let a macro expand to another macro; an unknown name is left
                // as written.
                for (int i = 0; i < 5 && s.contains("@macro/"); i++) s = replace(MACRO_REF, s, m -> macros.getOrDefault(m.group(1), m.group()));
                s = e.getName().startsWith("res/values") ? rewriteValues(s) : rewriteFile(s);
                Files.writeString(out, s);
            }
        }
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/(\\w+)");
    /**
     * Matches only an id whose sole attribute is name, either self-closed or with an empty body.
     */
    static final Pattern ID = Pattern.compile("<id (name=\"[^\"]+\")\\s*(/>|>\\s*</id>)");
    /**
     * Groups: text before name, the attr name, text after it, and "/" when self-closed.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s([^>]*?)name=\"android:(\\w+)\"([^>]*?)(/?)>");
    /**
     * Leading whitespace is part of the match, so a removed item takes its indentation with it.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item name=\"android:(\\w+)\">[^<]*</item>");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen (name=\"[^\"]+\")>([^<]*%)</dimen>");

    /** values*.xml: the forms aapt 1 does not know, and names of attrs that its framework lacks. */
    static String rewriteValues(String s) {
        // References were already inlined by copyRes; the definitions themselves are dropped.
        s = MACRO.matcher(s).replaceAll("");
        // For example <id name="a"/> becomes <item type="id" name="a"/>.
        s = ID.matcher(s).replaceAll("<item type=\"id\" $1/>");
        // A framework attr keeps its android: name with any format dropped; any other android:foo
        // becomes a local android_foo taking every format in ANY.
        s = replace(ANDROID_ATTR, s, m -> frameworkAttrs.contains(m.group(2))
                ? ("<attr " + m.group(1) + "name=\"android:" + m.group(2) + "\"" + m.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "") + m.group(4) + ">"
                : "<attr name=\"android_" + m.group(2) + "\" format=\"" + ANY + "\"" + m.group(4) + ">");
        // Style items that set an android: attr the framework lacks are removed.
        s = replace(STYLE_ITEM, s, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
        // For example <dimen name="w">50%</dimen> becomes <item type="dimen" name="w"
        // format="fraction">50%</item>.
        s = PERCENT_DIMEN.matcher(s).replaceAll("<item type=\"dimen\" $1 format=\"fraction\">$2</item>");
        return s;
    }

    static final String ANY = "reference|string|integer|boolean|color|float|dimension|fraction";

    /** Layouts, drawables, animators...: ids are made where first named (aapt 1 wants them before use). */
    static String rewriteFile(String s) {
        // Only double-quoted references are changed; an already present @+id/ is untouched.
        return s.replace("\"@id/", "\"@+id/");
    }

    /** Public attr names of framework-res, cached in buildDir. */
    static Set<String> frameworkAttrs(Path framework) throws Exception {
        Path cache = build.resolve("aar-res/framework-attrs.txt");
        if (!upToDate(cache, List.of(framework))) {
            // Only standard output is read; names come from spec lines of the form the pattern
            // matches.
            Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString()).start();
            Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000")
                    .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            List<String> names = new ArrayList<>();
            while (m.find()) names.add(m.group(1));
            // An empty result counts as failure, so an empty cache is never written.
            if (p.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aapt dump resources " + framework);
            Files.createDirectories(cache.getParent());
            Files.write(cache, names);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    /** R.txt line {@code int[] styleable Foo { 1, 2 }} or {@code int attr foo 0x7f010000} → "styleable Foo[]", "attr foo". */
    static String key(String line) {
        String[] f = line.split(" ");
        // For example "int[] styleable Foo { 1, 2 }" splits into int[], styleable, Foo, ... and
        // gives "styleable Foo[]".
        return f[1] + " " + f[2] + (f[0].equals("int[]") ? "[]" : "");
    }

    static Path writeR(Path rDir, String pkg, java.util.Collection<String> lines) throws IOException {
        // TreeMap sorts the inner classes by type; within a type, fields keep the order of lines.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            // The limit of 4 keeps an array value with spaces in one field.
            String[] f = line.split(" ", 4);
            // For example "{ 0x1, 0x2 }" becomes "{0x1, 0x2}".
            String value = f[0].equals("int[]") ? "{" + f[3].replaceAll("[{}]", "").trim() + "}" : f[3];
            types.computeIfAbsent(f[1], t -> new StringBuilder())
                    .append("    public static final ").append(f[0]).append(' ').append(f[2]).append('=').append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("/* Written by buildtools/AndroidResources.java from R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        types.forEach((t, body) -> java.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        // An unchanged R keeps its time, so it is not seen as changed.
        writeIfChanged(out, java.append("}\n").toString());
        return out;
    }

    // ---- small helpers

    static String attribute(String xml, String name) {
        // Takes the first attribute of that name anywhere in the text that follows whitespace;
        // null when none matches.
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String replace(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        // f reads the outer matcher, which sits on the current match; quoteReplacement makes $ and
        // \ in its result literal.
        return m.replaceAll(r -> Matcher.quoteReplacement(f.apply(m)));
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Unpacks a jar's entries that no earlier jar of this run gave. */
    static void unjar(InputStream jar, Path into, Set<Path> unpacked) throws IOException {
        try (var zin = new java.util.zip.ZipInputStream(jar)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips directories, multi-release and manifest entries, and any name with ".." so
                // nothing is written outside into.
                if (e.isDirectory() || n.equals("module-info.class") || n.startsWith("META-INF/versions/")
                        || n.equals("META-INF/MANIFEST.MF") || n.contains("..")) continue;
                Path out = into.resolve(n);
                // add is false when an earlier jar of this run already gave the path.
                if (!unpacked.add(out)) continue;
                Files.createDirectories(out.getParent());
                Files.write(out, zin.readAllBytes());
            }
        }
    }

    /** The target exists and is newer than each input (files, or directories walked) and this program. */
    static boolean upToDate(Path target, List<Path> inputs) throws IOException {
        if (!Files.exists(target)) return false;
        FileTime t = Files.getLastModifiedTime(target);
        // A target older than this program is stale whatever its inputs.
        if (t.compareTo(self) < 0) return false;
        for (Path in : inputs) {
            // A missing input is ignored rather than making the target stale.
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                // Directories are walked, so a newer nested file, or a folder whose own time
                // changed, makes the target stale.
                for (Path p : s.toList()) if (Files.getLastModifiedTime(p).compareTo(t) > 0) return false;
            }
        }
        return true;
    }

    static void touch(Path p) throws IOException {
        Files.createDirectories(p.getParent());
        // Writes empty content, which creates the file or updates its modification time.
        Files.writeString(p, "");
    }

    static void writeIfChanged(Path p, String text) throws IOException {
        if (Files.exists(p) && Files.readString(p).equals(text)) return;
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted by path, which gives the name order that classes unpacking relies on.
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parent folders.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
    }
}
