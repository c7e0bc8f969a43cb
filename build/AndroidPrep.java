/*
 * Prepares Android library dependencies for a plain JVM build and its unit tests, driven by --name
 * value options. After optional plugin rewriting and source filtering, main extracts each listed
 * AAR, merges manifests, reads the framework's public resources, copies library res through a
 * filter that rewrites or drops what aapt1 rejects, runs aapt, stubs still-missing symbols,
 * rebuilds library R classes with the app's ids and writes test properties. Static state links the
 * steps: fwPublic must be loaded before any res is filtered, macros and inValues are set per
 * library and per file before filterElement reads them, and counters feed the summary.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper run by Maven (exec-maven-plugin, `java build/AndroidPrep.java ...`) before compilation.
 * 1. Reads the AAR list written by `dependency:list` (in dependency order) and unzips each AAR's
 *    classes.jar and libs/*.jar into target/classes (test-scoped AARs: target/test-classes).
 * 2. Copies the res/ of every main-scope AAR, dropping what API-29 aapt cannot compile:
 *    resource dirs qualified above -v{maxApi}, and references to framework resources that the
 *    given framework-res.apk does not make public (e.g. android:attr/lStar).
 * 3. Runs aapt (v1) once: app R.java (honours res/values/public.xml), R.txt, resource apk (-F).
 * 4. Writes one R.java per library package from the AAR's own R.txt with the app's final ids
 *    (styleable arrays re-sorted; framework attrs dropped in step 2 keep their ids from R.txt).
 * 5. Writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
 */
public class AndroidPrep {
    /**
     * Namespace URI of android: attributes; lookups use the URI rather than the prefix, so a
     * document binding it to another prefix still matches.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Command-line options keyed by name without the leading dashes, e.g. --max-api 30 is stored
     * as max-api → 30; filled once in main and also read by runAapt for the verbose switch.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Framework resources that the framework apk marks public, as "type/name" strings such as
     * attr/textColor; filled in step 2 before any resource is copied, since known() and so all
     * filtering reads it.
     */
    static Set<String> fwPublic = new HashSet<>();
    /**
     * Totals across all libraries, printed in the final summary: removed attributes or elements,
     * rewritten XML files, and resource files skipped for a too-high API qualifier.
     */
    static int dropped = 0, filteredFiles = 0, skippedDirs = 0;

    /**
     * One AAR dependency from the list; id() joins group and artifact with an underscore and names
     * both its extraction dir and its libDirs key, while test() sends its classes to the test
     * output instead of the main one.
     */
    record Aar(String group, String artifact, String version, String scope, Path file) {
        String id() { return group + "_" + artifact; }
        boolean test() { return scope.equals("test"); }
    }

    /**
     * kotlin-maven-plugin runs the unshaded compiler, but Maven Central serves the parcelize compiler plugin
     * only built against kotlin-compiler-embeddable, which relocates com.intellij to
     * org.jetbrains.kotlin.com.intellij. This writes a copy of the plugin jar with that relocation undone
     * (class-file constant pools), for kotlinc's -Xplugin.
     */
    static void unshadePlugin(Path in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            // Directory entries are dropped; every file entry is written under the same name, and
            // only class files are altered, so resources and service files pass through byte for
            // byte.
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] b = zin.readAllBytes();
                if (e.getName().endsWith(".class")) b = unshadeClass(b);
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(b);
            }
        }
    }

    /**
     * Rewrites the constant pool of one class file entry by entry; only UTF-8 entries change, so
     * class names, descriptors and string constants lose the relocated prefix. The entry count
     * stays the same, so everything after the pool, which refers to entries only by index, is
     * copied unchanged.
     */
    static byte[] unshadeClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bout = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bout);
        // Magic number, minor version and major version are copied as they are.
        out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, so a count of N means N-1 slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the class file's two-byte-length modified UTF-8, so a
                // shortened string just gets a shorter length prefix.
                case 1 -> out.writeUTF(in.readUTF().replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                        .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij."));
                // Entries holding a single two-byte index: class, string, method type, module and
                // package.
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                // Method handle: a one-byte reference kind followed by a two-byte index.
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                // Four-byte payloads: int, float, field and method references, name-and-type,
                // dynamic and invokedynamic.
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
                // Long and double take eight bytes and two pool slots, so the loop skips the
                // unused following slot.
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                // An unknown tag means the remaining byte layout can't be followed, so the class
                // is rejected rather than copied out of step.
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        in.transferTo(out);
        return bout.toByteArray();
    }

    /** Copies the sources less the files that the exclusion list names (one path a line, relative to the project root; # comments). */
    static void filterSources(Path src, Path list, Path out) throws IOException {
        // The list is taken to sit one directory below the project root, e.g. a list at
        // /p/build/excluded-sources gives root /p, against which each listed path is resolved.
        Path root = list.toAbsolutePath().getParent().getParent();
        Set<Path> excluded = new HashSet<>();
        for (String l : Files.readAllLines(list)) {
            // Text after # is dropped as a comment; lines left empty are skipped.
            l = l.replaceFirst("#.*", "").trim();
            if (l.isEmpty()) continue;
            Path f = root.resolve(l).normalize();
            // A listed path that does not exist stops the build, so a stale entry is reported
            // instead of matching nothing.
            if (!Files.exists(f)) throw new IllegalStateException("excluded-sources: no such file " + l);
            excluded.add(f);
        }
        // The output tree is rebuilt from nothing each run, so files deleted from src or newly
        // excluded do not linger.
        deleteTree(out);
        int n = 0;
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Both sides are absolute and normalized, so the match holds whether src was given
                // as a relative or an absolute path.
                if (excluded.contains(f.toAbsolutePath().normalize())) continue;
                Path dest = out.resolve(src.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                // COPY_ATTRIBUTES carries file timestamps over to the copies.
                Files.copy(f, dest, StandardCopyOption.COPY_ATTRIBUTES);
                n++;
            }
        }
        System.out.println("AndroidPrep: " + n + " source files, " + excluded.size() + " excluded (" + list.getFileName() + ")");
    }

    /**
     * Runs the whole preparation; the plugin and source tasks run first and only when their
     * options are given. The later steps read work, classes, test-classes, gen, manifest, res and
     * aar-list, and Path.of on an absent one throws.
     */
    public static void main(String[] args) throws Exception {
        // Options are consumed as pairs; a trailing name with no value is ignored by the i + 1
        // bound.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        long t0 = System.currentTimeMillis();
        if (opt.containsKey("plugin-in")) unshadePlugin(Path.of(opt.get("plugin-in")), Path.of(opt.get("plugin-out")));
        if (opt.containsKey("sources")) filterSources(Path.of(opt.get("sources")), Path.of(opt.get("exclude")), Path.of(opt.get("sources-out")));
        Path work = Path.of(opt.get("work"));
        Path classes = Path.of(opt.get("classes")), testClasses = Path.of(opt.get("test-classes"));
        Path gen = Path.of(opt.get("gen"));
        Path manifest = Path.of(opt.get("manifest")).toAbsolutePath();   // replaced by the merged one
        // Resource dirs qualified with -vN for N above this value are left out; 29 when not given.
        int maxApi = Integer.parseInt(opt.getOrDefault("max-api", "29"));
        String aapt = opt.getOrDefault("aapt", "aapt");
        String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        // Extracted AAR contents, filtered res copies and generated sources are recreated each
        // run; only the unzipped classes survive, guarded by the stamps below.
        deleteTree(work.resolve("aar"));
        deleteTree(work.resolve("res"));
        deleteTree(gen);
        Files.createDirectories(work);
        Files.createDirectories(gen);

        // 1. AAR list in dependency order
        List<Aar> aars = new ArrayList<>();
        // Matches dependency:list lines of the form
        // group:artifact:aar[:classifier]:version:scope:/path/x.aar; jar lines and headers don't
        // match and are ignored, and file order is kept.
        Pattern line = Pattern.compile("^\\s*([^:\\s]+):([^:\\s]+):aar(?::[^:\\s]+)?:([^:\\s]+):(compile|runtime|provided|system|test):(.+\\.aar)\\s*$");
        for (String l : Files.readAllLines(Path.of(opt.get("aar-list")))) {
            Matcher m = line.matcher(l);
            if (m.matches()) aars.add(new Aar(m.group(1), m.group(2), m.group(3), m.group(4), Path.of(m.group(5))));
        }
        Map<String, Path> libDirs = new LinkedHashMap<>();
        List<Path> libManifests = new ArrayList<>();
        // AAR classes are unzipped again only when the AAR list changed (stamp files live inside the
        // class dirs, so `mvn clean` or a deleted target/classes also re-triggers it)
        String listKey = aars.stream().map(x -> x.file() + ":" + x.scope() + ":" + x.file().toFile().length()).collect(Collectors.joining("\n"));
        Path mainStamp = classes.resolve(".aar-classes.stamp"), testStamp = testClasses.resolve(".aar-classes.stamp");
        // Both stamps must exist and equal the key; if either differs, classes are unzipped again
        // into both dirs.
        boolean unzipClasses = !(Files.exists(mainStamp) && Files.readString(mainStamp).equals(listKey)
                && Files.exists(testStamp) && Files.readString(testStamp).equals(listKey));
        if (unzipClasses) { deleteTree(classes); deleteTree(testClasses); }   // no stale classes of removed AARs
        for (Aar aar : aars) {
            Path dest = aar.test() ? testClasses : classes;
            Path dir = work.resolve("aar").resolve(aar.id());
            try (ZipFile zf = new ZipFile(aar.file().toFile())) {
                for (ZipEntry e : Collections.list(zf.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Class jars are unzipped only when due; manifest, res, R.txt and assets are
                    // copied every run because their work dir was just deleted.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        if (unzipClasses) try (InputStream in = zf.getInputStream(e)) { unzipJar(in, dest); }
                    } else if (n.equals("AndroidManifest.xml") || n.startsWith("res/") || n.equals("R.txt") || n.startsWith("assets/")) {
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zf.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            libDirs.put(aar.id(), dir);   // test-scoped AARs' res too (as AGP does for unit tests): their manifests reference it
            // Only AARs that ship a manifest take part in the merge, in dependency order.
            if (Files.exists(dir.resolve("AndroidManifest.xml"))) libManifests.add(dir.resolve("AndroidManifest.xml"));
        }
        // Stamps are written after every AAR was unzipped, so a run that fails midway leaves no
        // matching stamp and the next run unzips again.
        if (unzipClasses) {
            Files.createDirectories(classes); Files.createDirectories(testClasses);
            Files.writeString(mainStamp, listKey); Files.writeString(testStamp, listKey);
        }
        long t1 = System.currentTimeMillis();

        // 1b. merged manifest: app manifest + <application> children / permissions of every AAR manifest
        Path appManifest = manifest;
        // Merging is on unless merge-manifests is false; otherwise aapt and the test properties
        // use the app manifest as given.
        if (!"false".equals(opt.get("merge-manifests"))) {
            manifest = work.resolve("AndroidManifest.xml").toAbsolutePath();
            mergeManifests(appManifest, libManifests, manifest);
        }

        // 2. framework public resources known to this aapt's -I apk
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
        // Captures type/name and the hex flags of each spec line; the 0x40000000 flag bit is the
        // one taken as public.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[^:]+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) fwPublic.add(m.group(1));
            }
        }
        // An empty set would make every framework reference look unknown and strip them all, so it
        // is treated as a failed dump.
        if (p.waitFor() != 0 || fwPublic.isEmpty()) throw new IllegalStateException("aapt dump of " + framework + " failed");

        // -m puts R.java in package dirs under gen; --output-text-symbols writes R.txt into work,
        // read back by missingLibrarySymbols and step 4; -F writes the resource apk named in the
        // test properties.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", framework, "-J", gen.toString(),
                "--output-text-symbols", work.toString(), "-F", work.resolve("resources.ap_").toString()));
        // the same R class again in the packages whose code reads it as theirs (app.R, app.resources.R, ...)
        if (opt.containsKey("extra-packages")) { cmd.add("--extra-packages"); cmd.add(opt.get("extra-packages")); }
        Path appRes = Path.of(opt.get("res"));
        // The app's own res becomes the first -S directory, ahead of every library's.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        Map<String, String> libPackage = new LinkedHashMap<>();
        int idx = 0;
        for (Map.Entry<String, Path> lib : libDirs.entrySet()) {
            Path dir = lib.getValue();
            Path mf = dir.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                // The package is the first package attribute in the manifest text; an AAR without
                // one gets no R class in step 4.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
                if (m.find()) libPackage.put(lib.getKey(), m.group(1));
            }
            Path res = dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            // A zero-padded index keeps dir names distinct and sorted in dependency order, e.g.
            // 000_androidx.core_core; idx ends as the count of libraries with res.
            Path out = work.resolve("res").resolve(String.format("%03d_%s", idx++, lib.getKey()));
            copyFiltered(res, out, maxApi);
            cmd.add("-S"); cmd.add(out.toString());
        }
        List<Path> assets = new ArrayList<>();
        // App assets come first, then each library's assets dir in dependency order.
        if (opt.containsKey("assets") && Files.isDirectory(Path.of(opt.get("assets")))) assets.add(Path.of(opt.get("assets")));
        for (Path dir : libDirs.values()) if (Files.isDirectory(dir.resolve("assets"))) assets.add(dir.resolve("assets"));
        for (Path a : assets) { cmd.add("-A"); cmd.add(a.toString()); }
        long t2 = System.currentTimeMillis();

        // 3. aapt; a second run adds stub definitions for symbols that library R.txt files list but no
        //    compiled res defines any more (e.g. values-v31-only material dynamic colours, or symbols of
        //    older dependency versions listed in old-AGP R.txt files), so every library R field gets a real id.
        runAapt(cmd);
        // Reads the R.txt written by the first run, so it must follow it.
        Set<String> stubs = missingLibrarySymbols(work, libDirs);
        if (!stubs.isEmpty()) {
            Path stubRes = work.resolve("res").resolve("zzz_stubs");
            writeStubs(stubRes, stubs);
            cmd.add("-S"); cmd.add(stubRes.toString());
            // The second run repeats the full command with the stub dir last, overwriting R.java,
            // R.txt and the apk of the first run.
            runAapt(cmd);
        }
        long t3 = System.currentTimeMillis();

        // 4. library R classes from each AAR's R.txt, with the app's final ids
        String appPackage = readPackage(manifest);
        Map<String, String> ids = new HashMap<>();          // "type name" -> 0x7f...
        // Only plain int lines are kept: styleable entries are array indices, not ids, and are
        // rebuilt per library below. The split limit of 4 keeps the value whole.
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = l.split(" ", 4);
            if (f.length == 4 && f[0].equals("int") && !f[1].equals("styleable")) ids.put(f[1] + " " + f[2], f[3].trim());
        }
        Map<String, TreeSet<String>> symbolsByPackage = new TreeMap<>();
        for (Map.Entry<String, Path> lib : libDirs.entrySet()) {
            Path rtxt = lib.getValue().resolve("R.txt");
            String pkg = libPackage.get(lib.getKey());
            // Skipped: libraries without a package, those sharing the app's package (whose R.java
            // aapt already wrote), and those without R.txt.
            if (pkg == null || pkg.equals(appPackage) || !Files.exists(rtxt)) continue;
            List<String> lines = Files.readAllLines(rtxt).stream().filter(s -> !s.isBlank()).collect(Collectors.toList());
            if (lines.isEmpty()) continue;
            // AARs sharing a package merge into one R class; the TreeMap and TreeSet keep both
            // file order and output order stable between runs.
            symbolsByPackage.computeIfAbsent(pkg, k -> new TreeSet<>()).add(rtxt.toString());
        }
        int missing = 0;
        for (Map.Entry<String, TreeSet<String>> e : symbolsByPackage.entrySet()) {
            Map<String, Map<String, String>> byType = new TreeMap<>();
            // All R.txt files of a package fill the same byType map, so a later file's value for a
            // repeated field replaces the earlier one.
            for (String rtxt : e.getValue()) missing += rClassFromRtxt(Path.of(rtxt), ids, byType);
            StringBuilder sb = new StringBuilder("/* generated by build/AndroidPrep.java from the AAR's R.txt */\npackage " + e.getKey() + ";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, Map<String, String>> t : byType.entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n        private ").append(t.getKey()).append("() {}\n");
                // Values starting with a brace are styleable arrays and become int[] fields; all
                // others are int ids or indices.
                for (Map.Entry<String, String> f : t.getValue().entrySet()) sb.append("        public static ").append(f.getValue().startsWith("{") ? "final int[] " : "final int ").append(f.getKey()).append(" = ").append(f.getValue()).append(";\n");
                sb.append("    }\n");
            }
            sb.append("}\n");
            // The file goes under gen at the package path, e.g. package androidx.core gives
            // androidx/core/R.java.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
        }

        // 5. Robolectric build-system API properties
        Path tc = testClasses.resolve("com/android/tools/test_config.properties");
        // Written under test-classes so the properties land on the test classpath; the manifest
        // and apk paths are absolute.
        Files.createDirectories(tc.getParent());
        Files.writeString(tc, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
        long t4 = System.currentTimeMillis();
        // Timings split at step boundaries: unzip and manifest merge, framework scan and res
        // filtering, both aapt runs, then R classes and properties.
        System.out.printf("AndroidPrep: %d AARs (%d with res), %d library R classes, %d res files filtered, %d refs dropped, %d dirs > v%d skipped, %d R.txt symbols without app id; unzip %dms, filter %dms, aapt %dms, R %dms%n",
                aars.size(), idx, symbolsByPackage.size(), filteredFiles, dropped, skippedDirs, maxApi, missing, t1 - t0, t2 - t1, t3 - t2, t4 - t3);
    }

    /**
     * Namespace of tools: attributes, which carry merge instructions and are stripped from the
     * merged output.
     */
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /** Minimal manifest merge (what AGP's merger does for the common cases): imports each library's
     *  <uses-permission>/<permission> and <application> components (activity, service, receiver,
     *  provider, meta-data, uses-library...), expanding relative class names with the library package
     *  and ${applicationId}; components with the same android:name are merged child by child
     *  (e.g. androidx.startup's InitializationProvider meta-data); tools:node="remove" in the app wins. */
    static void mergeManifests(Path appManifest, List<Path> libs, Path out) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getAttributeNS lookups of android: and tools:
        // attributes.
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(appManifest.toFile());
        Element root = doc.getDocumentElement();
        String appPkg = root.getAttribute("package");
        Element app = firstChild(root, "application");
        // An app manifest without <application> gets an empty one, so library components have a
        // place to go.
        if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
        Set<String> removed = new HashSet<>();
        // Names are recorded as written in the app, so a removal matches only a library component
        // whose expanded name is identical.
        for (Element e : children(app)) if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) removed.add(e.getAttributeNS(ANDROID_NS, "name"));
        for (Path lib : libs) {
            Element lroot = dbf.newDocumentBuilder().parse(lib.toFile()).getDocumentElement();
            String pkg = lroot.getAttribute("package");
            for (Element e : children(lroot)) {
                if (e.getTagName().equals("uses-permission") || e.getTagName().equals("permission")) {
                    // ${applicationId} is replaced before the lookup, so a library's
                    // package-scoped permission matches one the app already declares under its
                    // real name.
                    String n = e.getAttributeNS(ANDROID_NS, "name").replace("${applicationId}", appPkg);
                    // New permission elements are inserted before <application>, not appended
                    // after it.
                    if (findByName(root, e.getTagName(), n) == null) root.insertBefore(clean(doc, e, pkg, appPkg), app);
                }
            }
            Element lapp = firstChild(lroot, "application");
            if (lapp == null) continue;
            for (Element e : children(lapp)) {
                String n = className(e.getAttributeNS(ANDROID_NS, "name"), pkg);
                if (removed.contains(n)) continue;
                Element existing = findByName(app, e.getTagName(), n);
                // A component the app doesn't have is copied whole.
                if (existing == null) { app.appendChild(clean(doc, e, pkg, appPkg)); continue; }
                for (Element c : children(e)) {   // merge children such as <meta-data>
                    String cn = c.getAttributeNS(ANDROID_NS, "name");
                    // Children without android:name, such as intent filters, are always appended;
                    // named ones only when the existing component has none with that tag and name.
                    if (cn.isEmpty() || findByName(existing, c.getTagName(), className(cn, pkg)) == null) existing.appendChild(clean(doc, c, pkg, appPkg));
                }
            }
        }
        // Runs over the whole merged tree, so tools: data and tools:node=remove elements written
        // in the app itself go too, and placeholders in app attributes are filled.
        stripTools(root, appPkg);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    /**
     * Expands a leading-dot name with the library package, e.g. .Foo in com.lib gives com.lib.Foo;
     * any other name is returned unchanged.
     */
    static String className(String n, String pkg) {
        if (n.startsWith(".")) return pkg + n;
        return n;
    }

    /**
     * Returns a deep copy owned by the app document, with a relative android:name expanded except
     * on meta-data, whose name is a key rather than a class, and with tools: data stripped.
     */
    static Element clean(Document doc, Element e, String pkg, String appPkg) {
        Element c = (Element) doc.importNode(e, true);
        String n = c.getAttributeNS(ANDROID_NS, "name");
        if (n.startsWith(".") && !c.getTagName().equals("meta-data")) c.setAttributeNS(ANDROID_NS, "android:name", pkg + n);
        stripTools(c, appPkg);
        return c;
    }

    static void stripTools(Element e, String appPkg) {
        // An element marked tools:node=remove is detached and not descended into; the document
        // root, which has no element parent, is kept.
        if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node")) && e.getParentNode() instanceof Element) { e.getParentNode().removeChild(e); return; }
        NamedNodeMap attrs = e.getAttributes();
        // Iterates backwards because removing an attribute shifts later indices down.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Drops tools-namespaced attributes and the xmlns declaration binding that namespace;
            // every other attribute has ${applicationId} replaced.
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS_NS.equals(a.getValue()))) e.removeAttributeNode(a);
            else if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", appPkg));
        }
        // children() returns a snapshot, so a child removing itself does not break this loop.
        for (Element c : children(e)) stripTools(c, appPkg);
    }

    /**
     * Element children in document order, collected into a new list; text and comment nodes are
     * skipped.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static Element firstChild(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * First direct child with this tag whose android:name equals name exactly, or null.
     */
    static Element findByName(Element parent, String tag, String name) {
        for (Element c : children(parent)) if (c.getTagName().equals(tag) && name.equals(c.getAttributeNS(ANDROID_NS, "name"))) return c;
        return null;
    }

    /**
     * Runs aapt with stderr merged into stdout and reads all output before waiting, so a full pipe
     * cannot stall the process. On failure the command and output go to stderr and the build
     * stops; on success output is printed only with a verbose option.
     */
    static void runAapt(List<String> cmd) throws Exception {
        Process ap = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String aaptOut = new String(ap.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (ap.waitFor() != 0) {
            System.err.println(String.join(" ", cmd));
            System.err.println(aaptOut);
            throw new IllegalStateException("aapt failed");
        }
        if (!aaptOut.isBlank() && opt.containsKey("verbose")) System.out.println(aaptOut);
    }

    /**
     * Collects "type name" symbols that library R.txt files expect but the app's R.txt lacks, for
     * writeStubs. Plain ids are checked directly; a styleable index entry is named ArrayName_attr,
     * and that attr is wanted too unless it is a framework attr. The TreeSet gives sorted,
     * duplicate-free output.
     */
    static Set<String> missingLibrarySymbols(Path work, Map<String, Path> libDirs) throws IOException {
        Set<String> have = new HashSet<>(), want = new TreeSet<>();
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = l.split(" ");
            if (f.length >= 3 && f[0].equals("int") && !f[1].equals("styleable")) have.add(f[1] + " " + f[2]);
        }
        for (Path dir : libDirs.values()) {
            Path rtxt = dir.resolve("R.txt");
            if (!Files.exists(rtxt)) continue;
            Map<String, Integer> arrays = new HashMap<>();
            List<String> lines = Files.readAllLines(rtxt);
            for (String l : lines) {
                String[] f = l.trim().split(" ", 4);
                // Records each styleable array name; the element count stored with it is not read
                // below.
                if (f.length == 4 && f[0].equals("int[]")) arrays.put(f[2], f[3].split(",").length);
            }
            for (String l : lines) {
                String[] f = l.trim().split(" ", 4);
                if (f.length < 4 || !f[0].equals("int")) continue;
                if (!f[1].equals("styleable")) { if (!have.contains(f[1] + " " + f[2])) want.add(f[1] + " " + f[2]); continue; }
                List<String> names = new ArrayList<>(arrays.keySet());
                // Longest first, so with arrays Foo and Foo_Bar the entry Foo_Bar_baz resolves to
                // Foo_Bar with attr baz rather than Foo with Bar_baz.
                names.sort((x, y) -> y.length() - x.length());   // longest styleable name that prefixes it
                for (String an : names) {   // styleable child attr that is not a framework attr
                    if (f[2].startsWith(an + "_")) {
                        String attr = f[2].substring(an.length() + 1);
                        // Framework attrs appear as ArrayName_android_x and take their ids from
                        // the framework, so they get no stub.
                        if (!attr.startsWith("android_") && !have.contains("attr " + attr)) want.add("attr " + attr);
                        break;
                    }
                }
            }
        }
        return want;
    }

    /**
     * Turns each wanted symbol into a minimal definition: value types go into one
     * values/stubs.xml, file types get a file named after the symbol, and any other type only
     * prints a warning and stays without an id.
     */
    static void writeStubs(Path stubRes, Set<String> stubs) throws IOException {
        StringBuilder v = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Fixed placeholder content for file-based types; raw files are written empty.
        Map<String, String> files = Map.of(
                "anim", "<set xmlns:android=\"http://schemas.android.com/apk/res/android\"/>",
                "animator", "<set xmlns:android=\"http://schemas.android.com/apk/res/android\"/>",
                "interpolator", "<linearInterpolator xmlns:android=\"http://schemas.android.com/apk/res/android\"/>",
                "layout", "<View xmlns:android=\"http://schemas.android.com/apk/res/android\"/>",
                "menu", "<menu xmlns:android=\"http://schemas.android.com/apk/res/android\"/>",
                "transition", "<transitionSet xmlns:android=\"http://schemas.android.com/apk/res/android\"/>",
                "xml", "<stub/>", "raw", "");
        for (String s : stubs) {
            // Entries are "type name" pairs as built by missingLibrarySymbols.
            String type = s.split(" ")[0], name = s.split(" ")[1];
            switch (type) {
                case "color": v.append("  <color name=\"").append(name).append("\">#00000000</color>\n"); break;
                case "dimen": v.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                case "string": v.append("  <string name=\"").append(name).append("\"></string>\n"); break;
                case "bool": v.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
                case "integer": v.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
                case "id": v.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
                case "attr": v.append("  <attr name=\"").append(name).append("\" format=\"reference\"/>\n"); break;
                // R field names turn dots into underscores, so the style name is rebuilt with
                // dots, e.g. Widget_Foo becomes Widget.Foo, which aapt maps back to the same
                // field.
                case "style": v.append("  <style name=\"").append(name.replace('_', '.')).append("\"/>\n"); break;
                case "drawable": v.append("  <drawable name=\"").append(name).append("\">#00000000</drawable>\n"); break;
                case "array": v.append("  <array name=\"").append(name).append("\"/>\n"); break;
                case "plurals": v.append("  <plurals name=\"").append(name).append("\"><item quantity=\"other\"></item></plurals>\n"); break;
                default:
                    if (files.containsKey(type)) {
                        // Raw resources take the bare symbol name; other types get an .xml file.
                        Path f = stubRes.resolve(type).resolve(name + (type.equals("raw") ? "" : ".xml"));
                        Files.createDirectories(f.getParent());
                        Files.writeString(f, files.get(type));
                    } else System.out.println("AndroidPrep: WARNING no stub for " + s);
            }
        }
        Path values = stubRes.resolve("values/stubs.xml");
        Files.createDirectories(values.getParent());
        // Written even when every stub is file-based, leaving an empty resources element.
        Files.writeString(values, v.append("</resources>\n"));
        // The summary groups stubs by type with counts in sorted order, e.g. {attr=3, color=2}.
        System.out.println("AndroidPrep: " + stubs.size() + " library R.txt symbols had no definition left; stubbed: "
                + stubs.stream().map(x -> x.split(" ")[0]).collect(Collectors.groupingBy(x -> x, TreeMap::new, Collectors.counting())));
    }

    /**
     * Takes the first package="..." in the manifest text; a manifest without one stops the build.
     */
    static String readPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Adds the symbols of one library R.txt to byType, resolving ids against the app's R.txt. */
    static int rClassFromRtxt(Path rtxt, Map<String, String> ids, Map<String, Map<String, String>> byType) throws IOException {
        int missing = 0;
        Map<String, String[]> arrays = new LinkedHashMap<>();
        Map<String, List<String[]>> children = new HashMap<>();   // styleable -> [childName, index]
        List<String> lines = Files.readAllLines(rtxt);
        for (String l : lines) {
            String[] f = l.trim().split(" ", 4);
            if (f.length < 4) continue;
            if (f[0].equals("int[]")) {
                // Braces and whitespace are stripped; an empty body gives a zero-length array
                // instead of one empty element.
                String body = f[3].replaceAll("[{}\\s]", "");
                arrays.put(f[2], body.isEmpty() ? new String[0] : body.split(","));
            }
        }
        List<String> arrayNames = new ArrayList<>(arrays.keySet());
        // Longest names first, as in missingLibrarySymbols, so nested styleable names pick the
        // closest array.
        arrayNames.sort((a, b) -> b.length() - a.length());
        for (String l : lines) {
            String[] f = l.trim().split(" ", 4);
            if (f.length < 4) continue;
            if (f[0].equals("int") && f[1].equals("styleable")) {
                for (String an : arrayNames) {
                    // An index entry is attached only if it points inside the array and isn't yet
                    // recorded for it; if no array fits, the entry is dropped.
                    if (f[2].startsWith(an + "_") && Integer.parseInt(f[3].trim()) < arrays.get(an).length
                            && !children.getOrDefault(an, List.of()).stream().anyMatch(c -> c[0].equals(f[2]))) {
                        children.computeIfAbsent(an, k -> new ArrayList<>()).add(new String[]{f[2].substring(an.length() + 1), f[3].trim()});
                        break;
                    }
                }
            } else if (f[0].equals("int")) {
                String id = ids.get(f[1] + " " + f[2]);
                // A symbol without an app id is emitted as 0 and counted in the returned total.
                if (id == null) { missing++; id = "0"; }
                byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], id);
            }
        }
        Map<String, String> st = byType.computeIfAbsent("styleable", k -> new TreeMap<>());
        for (Map.Entry<String, String[]> a : arrays.entrySet()) {
            List<long[]> attrs = new ArrayList<>();   // [id, childIndexInList]
            List<String[]> kids = children.getOrDefault(a.getKey(), List.of());
            for (int i = 0; i < kids.size(); i++) {
                String childName = kids.get(i)[0];
                // The library's own value at the child's index: a framework id is kept, while 0 or
                // an app-range id (0x7f000000 and up) is library-local and replaced by the app's
                // final attr id.
                long v = Long.decode(a.getValue()[Integer.parseInt(kids.get(i)[1])]);
                if (v == 0 || v >= 0x7f000000L) {
                    String id = ids.get("attr " + childName);
                    // A child without an app id is counted and left out, so the array shrinks and
                    // later positions move up.
                    if (id == null) { missing++; continue; }
                    v = Long.decode(id);
                }
                attrs.add(new long[]{v, i});
            }
            // Sorting by id renumbers indices, e.g. array Foo {0x7f040001, 0x01010001} with bar at
            // 0 and android_x at 1, bar remapped to 0x7f030010, becomes {0x01010001, 0x7f030010}
            // with Foo_android_x = 0 and Foo_bar = 1.
            attrs.sort(Comparator.comparingLong(x -> x[0]));
            st.put(a.getKey(), attrs.stream().map(x -> String.format("0x%08x", x[0])).collect(Collectors.joining(", ", "{ ", " }")));
            // Each index field is set to the child's position in the sorted array.
            for (int pos = 0; pos < attrs.size(); pos++) st.put(a.getKey() + "_" + kids.get((int) attrs.get(pos)[1])[0], Integer.toString(pos));
        }
        // An R.txt without styleables leaves no empty styleable class behind.
        if (st.isEmpty()) byType.remove("styleable");
        return missing;
    }

    /**
     * A -vN qualifier ending at a dash or the end of the name, e.g. values-v31 and
     * values-night-v31 both give 31.
     */
    static final Pattern API = Pattern.compile("-v(\\d+)(?=-|$)");
    static final Pattern REF = Pattern.compile("[@?]android:(?:(attr|[a-z]+)/)?([A-Za-z0-9_.]+)");

    /**
     * Macros of the library now being copied; reset for each library by copyFiltered and read by
     * resolveMacro.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Whether the file being filtered sits in a values dir; set by copyFiltered before each
     * filterXml and read by filterElement.
     */
    static boolean inValues;

    static void copyFiltered(Path res, Path out, int maxApi) throws Exception {
        // aapt2-only <macro name="m">value</macro> (material 1.12): collect, then inline every @macro/m
        macros = new HashMap<>();
        DocumentBuilderFactory mdbf = DocumentBuilderFactory.newInstance();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                // Files without the text <macro are skipped unparsed.
                if (!Files.readString(f).contains("<macro")) continue;
                NodeList nl = mdbf.newDocumentBuilder().parse(f.toFile()).getElementsByTagName("macro");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element m = (Element) nl.item(i);
                    // Values are stored trimmed; a name defined twice keeps the last one walked.
                    macros.put(m.getAttribute("name"), m.getTextContent().trim());
                }
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dirName = f.getParent().getFileName().toString();
                Matcher m = API.matcher(dirName);
                // Files in dirs above maxApi are skipped, e.g. with 29, drawable-v21 is copied and
                // values-v31 is not.
                if (m.find() && Integer.parseInt(m.group(1)) > maxApi) { skippedDirs++; continue; }
                Path target = out.resolve(res.relativize(f).toString());
                Files.createDirectories(target.getParent());
                inValues = dirName.startsWith("values");
                // Only XML needing changes is parsed and rewritten; the @id/ test applies outside
                // values dirs, where filterElement converts such references.
                if (f.toString().endsWith(".xml") && (needsFilter(Files.readString(f)) || (!inValues && Files.readString(f).contains("\"@id/")))) {
                    filterXml(f, target);
                    filteredFiles++;
                } else {
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Looks up type/name in the framework's public set; a null type means attr.
     */
    static boolean known(String type, String name) {
        return fwPublic.contains((type == null ? "attr" : type) + "/" + name);
    }

    static boolean badValue(String v) {
        Matcher m = REF.matcher(v);
        while (m.find()) {
            String type = m.group(1);
            if (v.charAt(m.start()) == '?' && type == null) type = "attr";
            if (type != null && !known(type, m.group(2))) return true;
        }
        return false;
    }

    static final Pattern NAME_ATTR = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"|android:([A-Za-z0-9_]+)=");

    /**
     * Text-only test for whether filterXml must run: unknown framework references, <id shorthand,
     * macros, percent dimens, framework attrs redeclared with a format, or any android: name or
     * attribute that isn't a public framework attr. It can say yes for text filterElement then
     * leaves as is.
     */
    static boolean needsFilter(String text) {
        if (badValue(text) || text.contains("<id ") || text.contains("macro") || Pattern.compile("<dimen[^>]*>[^<]*%\\s*</dimen>").matcher(text).find()
                || Pattern.compile("<attr[^>]*name=\"android:[^>]*format=|<attr[^>]*format=[^>]*name=\"android:").matcher(text).find()) return true;
        Matcher m = NAME_ATTR.matcher(text);
        while (m.find()) {
            String n = m.group(1) != null ? m.group(1) : m.group(2);
            if (!known("attr", n)) return true;
        }
        return false;
    }

    static void filterXml(Path in, Path out) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(in.toFile());
        // The DOM is edited in place and then written back out as UTF-8.
        filterElement(doc.getDocumentElement());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    /**
     * Rewrites one element and its subtree for aapt1, in this order: shorthand renames, macro
     * removal and expansion, framework attr declarations, unknown names or values, attributes,
     * then children.
     */
    static void filterElement(Element el) {
        if (el.getTagName().equals("id") && el.getParentNode() instanceof Element
                && ((Element) el.getParentNode()).getTagName().equals("resources")) {
            // aapt2-only shorthand <id name="x"/>: aapt1 wants <item type="id" name="x"/>
            Element item = (Element) el.getOwnerDocument().renameNode(el, null, "item");
            item.setAttribute("type", "id");
            // renameNode may return a different node, so later steps work on the renamed item.
            el = item;
        }
        // Definitions were already collected by copyFiltered; their uses are inlined by
        // expandMacros.
        if (el.getTagName().equals("macro")) { remove(el); return; }
        if (el.getTagName().equals("dimen") && el.getTextContent().trim().endsWith("%")) {
            // aapt2 accepts fractions in <dimen>; aapt1 only as <item type="dimen" format="fraction">
            Element item = (Element) el.getOwnerDocument().renameNode(el, null, "item");
            item.setAttribute("type", "dimen");
            item.setAttribute("format", "fraction");
            el = item;
        }
        expandMacros(el);
        // <item name="android:X"> / <attr name="android:X"/> with X unknown, or text referencing unknown resources
        String name = el.getAttribute("name");
        // The declaration stays as a bare reference to the public framework attr, with its format
        // and enum or flag children removed.
        if (el.getTagName().equals("attr") && name.startsWith("android:") && known("attr", name.substring(8))) {
            // aapt1: a framework attr re-declared with a format/enum/flag is "already defined"
            el.removeAttribute("format");
            while (el.getFirstChild() != null) el.removeChild(el.getFirstChild());
        }
        if ((el.getTagName().equals("item") || el.getTagName().equals("attr")) && name.startsWith("android:")
                && !known("attr", name.substring(8))) { remove(el); return; }
        // An item whose text references a non-public framework resource is removed whole.
        if (el.getTagName().equals("item") && badValue(el.getTextContent())) { remove(el); return; }
        NamedNodeMap attrs = el.getAttributes();
        // Iterates backwards because removing an attribute shifts later indices.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // aapt1 rejects forward references @id/x (aapt2 accepts them): make them @+id/x
            if (!inValues && a.getValue().startsWith("@id/")) a.setValue("@+id/" + a.getValue().substring(4));
            // An android: attribute that isn't a public framework attr, or any value referencing a
            // non-public framework resource, is dropped and counted.
            boolean bad = (ANDROID_NS.equals(a.getNamespaceURI()) && !known("attr", a.getLocalName())) || badValue(a.getValue());
            if (bad) { el.removeAttributeNode(a); dropped++; }
        }
        List<Element> kids = new ArrayList<>();
        // Children are collected first because filterElement may remove the child it is visiting.
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) kids.add((Element) n);
        for (Element k : kids) filterElement(k);
    }

    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static String resolveMacro(String v, int depth) {
        Matcher m = MACRO_REF.matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String val = macros.get(m.group(1));
            if (val == null || depth > 10) throw new IllegalStateException("unknown macro " + m.group());
            // quoteReplacement makes $ and backslash in a value literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(resolveMacro(val, depth + 1)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Expands attribute values and direct text children only; deeper text is handled when
     * filterElement reaches those elements.
     */
    static void expandMacros(Element el) {
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (a.getValue().contains("@macro/")) a.setValue(resolveMacro(a.getValue(), 0));
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().contains("@macro/")) n.setNodeValue(resolveMacro(n.getNodeValue(), 0));
    }

    /**
     * Each removed element counts toward the dropped total.
     */
    static void remove(Element el) { el.getParentNode().removeChild(el); dropped++; }

    /**
     * Service files written in this run; the first jar providing one replaces any file left from
     * an earlier run, and later jars append to it.
     */
    static final Set<Path> SERVICES = new HashSet<>();

    /**
     * Extracts a jar stream into dest, with later jars overwriting same-named classes; jar
     * manifests, module-info classes and signature files are skipped. The stream is not closed
     * here, since the caller's try closes the underlying entry stream.
     */
    static void unzipJar(InputStream jarStream, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(jarStream);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path out = dest.resolve(n).normalize();
            // Entries whose normalized path leaves dest are skipped.
            if (!out.startsWith(dest)) continue;
            Files.createDirectories(out.getParent());
            if (n.startsWith("META-INF/services/") && !SERVICES.add(out) && Files.exists(out)) {
                // A newline separates the appended provider lines, e.g. two jars declaring
                // providers for the same interface end with both lines in one file.
                Files.write(out, ("\n" + new String(zin.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            } else {
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Deletes a tree; reverse path order puts each entry after its contents, so directories are
     * empty when deleted. A missing path is ignored.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
