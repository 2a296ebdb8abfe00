/*
 * Runs as one pass from main, which first hashes every input into a fingerprint and returns early
 * when the stored stamp matches; otherwise it wipes the intermediate and generated-source
 * directories and rebuilds them. AAR unpacking must come before aapt, because it fills the library
 * resource directories and package list that the aapt step consumes. aapt writes R.java under gen,
 * and the generated binding classes refer to that R by the app package. The static paths base,
 * target, prep and gen are shared state set at the top of main, so every other method assumes main
 * has run first. The stamp is written last, so a failure partway through leaves no matching stamp
 * and forces a full rerun next time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (java tools/Prep.java BASEDIR):
 * unpacks the AAR libraries copied to target/aars (classes into target/classes or target/test-classes, resources for
 * aapt), runs Debian's aapt to make R and the resource table, writes Robolectric's test_config.properties, and
 * generates one data-binding class per layout, as the data-binding compiler would. Skips itself when its inputs are
 * unchanged.
 */
public class Prep {
    /**
     * The generated bindings and mapper refer to APP_PKG.R, so they compile only if aapt writes an
     * R class under this same package.
     */
    static final String APP_PKG = "com.enydkejigs.ltzs";
    static final String BINDING_PKG = "com.cynemex.ai25.databinding";
    /**
     * Passed to aapt with -I so android: attributes resolve; any attribute this file lacks
     * triggers the stripping loop in runAapt.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Set once in main and read by the other methods: prep holds intermediate output (stamp,
     * unpacked library res, resource apk, test config), gen holds generated Java sources.
     */
    static Path base, target, prep, gen;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        prep = target.resolve("prep");
        gen = target.resolve("generated-sources/prep");
        Path res = base.resolve("src/main/res");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        // Test AARs whose file name also appears among the main AARs are dropped, so those classes
        // are extracted only into target/classes.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = list(target.resolve("aars/test"), ".aar").stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        // Covers both AAR lists, every file under res, the manifest and this script, so editing
        // the script itself forces a rebuild; path names are hashed too, so a rename also changes
        // the fingerprint.
        String print = fingerprint(Stream.of(mainAars, testAars, files(res), List.of(manifest, base.resolve("tools/Prep.java")))
                .flatMap(List::stream).collect(Collectors.toList()));
        Path stamp = prep.resolve("fingerprint");
        // The stamp lives under target/prep while unpacked classes live under target/classes, so
        // either can disappear alone; checking for one unpacked class catches the case where
        // classes were removed but the stamp survived.
        if (Files.exists(stamp) && Files.readString(stamp).equals(print) && Files.isDirectory(gen)
                && Files.exists(target.resolve("classes/androidx/appcompat/app/AppCompatActivity.class"))) {
            System.out.println("prep: up to date");
            return;
        }
        // Deleting first keeps files from removed AARs, deleted layouts or earlier attribute
        // stripping from leaking into this run.
        deleteTree(prep);
        deleteTree(gen);
        Files.createDirectories(prep);
        Files.createDirectories(gen);

        List<String> extraPackages = new ArrayList<>();
        List<Path> libRes = new ArrayList<>();
        // Only main AARs get the two lists, so only their resources and packages reach aapt; test
        // AARs (null lists) contribute classes alone.
        for (Path aar : mainAars) unpack(aar, target.resolve("classes"), extraPackages, libRes);
        for (Path aar : testAars) unpack(aar, target.resolve("test-classes"), null, null);

        // aapt's packaged resource output; writeTestConfig points the test configuration at this
        // same path.
        Path apk = prep.resolve("resources.ap_");
        runAapt(manifest, res, libRes, assets, extraPackages, apk);
        writeTestConfig(manifest, res, assets, apk);
        generateBindings(res.resolve("layout"));
        Files.writeString(stamp, print);
    }

    /**
     * Non-recursive. A missing directory yields an empty mutable list. Sorting keeps the order
     * deterministic, which keeps the fingerprint and aapt's -S order stable between runs.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Recursive counterpart of list: every regular file under dir, sorted, or an empty list when
     * dir is missing.
     */
    static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Each path's name is hashed before its bytes; a missing path still contributes its name, so
     * creating it later changes the result. The digest is returned as 64 lowercase hex characters.
     */
    static String fingerprint(List<Path> paths) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path p : paths) {
            md.update(p.toString().getBytes(StandardCharsets.UTF_8));
            if (Files.exists(p)) md.update(Files.readAllBytes(p));
        }
        return HexFormat.of().formatHex(md.digest());
    }

    /**
     * Reverse order visits children before their parents, which Files.delete needs because it
     * refuses non-empty directories.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    /** Unpacks classes.jar and libs/*.jar into classesDir; with a package list, also keeps res/ for aapt. */
    static void unpack(Path aar, Path classesDir, List<String> packages, List<Path> libRes) throws IOException {
        // The AAR name minus .aar names its resource directory, e.g. foo-1.0.aar unpacks res into
        // prep/lib-res/foo-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path resOut = prep.resolve("lib-res").resolve(name);
        boolean hasRes = false;
        String pkg = null;
        boolean rTxt = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Matches classes.jar and any jar anywhere under libs/; their contents are merged
                // straight into classesDir, with later jars overwriting same-named files.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipJar(in, classesDir);
                    }
                } else if (packages != null && n.startsWith("res/")) {
                    // Dropping the four-character res/ prefix gives the layout aapt's -S expects,
                    // e.g. res/values/values.xml becomes lib-res/NAME/values/values.xml.
                    Path out = resOut.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) data = rewriteRes(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                    hasRes = true;
                } else if (n.equals("AndroidManifest.xml")) {
                    // Takes the first package attribute found in the manifest text.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                } else if (n.equals("R.txt")) {
                    // A non-empty R.txt means the library declares resources, so its package is
                    // added to --extra-packages and aapt writes an R class for it too.
                    rTxt = zip.getInputStream(e).readAllBytes().length > 0;
                }
            }
        }
        if (packages != null) {
            if (hasRes) libRes.add(resOut);
            // A package is kept only when both the manifest package and a non-empty R.txt were
            // found, and duplicates across AARs are skipped.
            if (pkg != null && rTxt && !packages.contains(pkg)) packages.add(pkg);
        }
    }

    static void unzipJar(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Jar manifests would clash between jars, and META-INF/versions entries are skipped,
            // so only the base class files are extracted.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF") || e.getName().startsWith("META-INF/versions/")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            byte[] data = zin.readAllBytes();
            // Service registration files are merged rather than overwritten: if the trimmed new
            // text is already in the file nothing is written, else it is appended after a newline,
            // e.g. existing a.Impl plus new b.Impl gives a.Impl, then b.Impl on a later line.
            if (e.getName().startsWith("META-INF/services/") && Files.exists(out)) {
                String old = Files.readString(out);
                if (!old.contains(new String(data, StandardCharsets.UTF_8).trim())) data = (old + "\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                else continue;
            }
            Files.write(out, data);
        }
    }

    /** The rewrites that Android 10's aapt needs to read newer library resources. */
    static String rewriteRes(String name, String xml) {
        // Values files get three rewrites: an <id name="x"/> becomes <item type="id" name="x"/>,
        // and a format is dropped from android: attr declarations in either attribute order, e.g.
        // <attr name="android:foo" format="dimension"/> becomes <attr name="android:foo"/>.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else {
            // In layouts, drawables and other non-values files every @id/ reference becomes @+id/,
            // so aapt creates the id even when no values file declares it.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void runAapt(Path manifest, Path res, List<Path> libRes, Path assets, List<String> packages, Path apk) throws Exception {
        Set<String> removed = new TreeSet<>();
        // Each failed run strips the framework attributes aapt reports and retries; a failure when
        // round is above 5 throws, so aapt runs at most seven times.
        for (int round = 0; ; round++) {
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                    "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(), "-S", res.toString()));
            for (Path p : libRes) { cmd.add("-S"); cmd.add(p.toString()); }
            if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
            if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
            // Merging stderr lets the regex see every message; reading all output before waitFor
            // keeps a full pipe from blocking the process.
            Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (pr.waitFor() == 0) break;
            // aapt reports a missing framework attribute in two wordings; whichever alternative
            // matched holds the attribute name.
            Matcher m = Pattern.compile("unable to find attribute android:(\\w+)|No resource identifier found for attribute '(\\w+)' in package 'android'").matcher(out);
            Set<String> missing = new TreeSet<>();
            while (m.find()) missing.add(m.group(1) != null ? m.group(1) : m.group(2));
            // Names already stripped are ignored, so if aapt reports only those again the set is
            // empty and the loop fails instead of repeating the same edit.
            missing.removeAll(removed);
            if (missing.isEmpty() || round > 5) {
                System.err.println(out);
                throw new IllegalStateException("aapt failed");
            }
            // Only the unpacked library resources are edited; the app's own src/main/res is never
            // rewritten.
            for (Path dir : libRes) for (Path f : files(dir)) {
                if (!f.toString().endsWith(".xml")) continue;
                String s = Files.readString(f), t = s;
                for (String a : missing) {
                    // Removes, in order: an empty attr declaration, an attr with an empty body,
                    // the attribute used on an element (with its leading whitespace, e.g.
                    // android:foo="1"), and a style item setting it.
                    t = t.replaceAll("<attr name=\"android:" + a + "\"\\s*/>", "");
                    t = t.replaceAll("<attr name=\"android:" + a + "\"[^/>]*>\\s*</attr>", "");
                    t = t.replaceAll("\\s+android:" + a + "=\"[^\"]*\"", "");
                    t = t.replaceAll("<item name=\"android:" + a + "\"[^<]*</item>", "");
                }
                if (!t.equals(s)) Files.writeString(f, t);
            }
            removed.addAll(missing);
        }
        // Code written for newer SDKs reads the styleable index of attributes removed above: alias them.
        if (!removed.isEmpty()) {
            // Walks every R.java under gen, which includes one per extra package as well as the
            // app's.
            try (Stream<Path> s = Files.walk(gen)) {
                for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                    String java = Files.readString(r);
                    StringBuilder extra = new StringBuilder();
                    for (String a : removed) {
                        // A styleable entry such as Widget_foo = 3 gains the alias
                        // Widget_android_foo = 3. Matches whose prefix ends in _android, and
                        // aliases that already exist, are skipped so no field is declared twice.
                        Matcher sm = Pattern.compile("public static final int (\\w+)_" + a + "\\s*=\\s*(\\d+);").matcher(java);
                        while (sm.find())
                            if (!sm.group(1).endsWith("_android") && !java.contains(sm.group(1) + "_android_" + a + " "))
                                extra.append("        public static final int ").append(sm.group(1)).append("_android_").append(a).append(" = ").append(sm.group(2)).append(";\n");
                    }
                    if (extra.length() > 0) {
                        // The aliases are inserted right after the styleable class's opening line;
                        // files without that class give -1 and are left alone.
                        int i = java.indexOf("public static final class styleable {");
                        if (i > 0) {
                            int j = java.indexOf('\n', i) + 1;
                            Files.writeString(r, java.substring(0, j) + extra + java.substring(j));
                        }
                    }
                }
            }
        }
    }

    static void writeTestConfig(Path manifest, Path res, Path assets, Path apk) throws IOException {
        // The relative path com/android/tools/test_config.properties is the classpath location
        // Robolectric reads its resource settings from.
        Path dir = prep.resolve("test-resources/com/android/tools");
        Files.createDirectories(dir);
        // The merged-manifest and merged-resources keys point straight at the source manifest and
        // the app's res directory; only the resource apk reflects the library resources.
        String props = "android_merged_manifest=" + manifest + "\n"
                + "android_merged_resources=" + res + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PKG + "\n";
        Files.writeString(dir.resolve("test_config.properties"), props);
    }

    // ---- data binding: one class per layout, a public final field per view id ----

    static String camel(String s) {
        // Underscores are dropped and the letter after one is uppercased unless nothing has been
        // appended yet, e.g. activity_main gives activityMain, _x gives x, and a__b gives aB.
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = b.length() > 0; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    static String viewClass(String tag) {
        // A dotted tag is already a class name; include becomes a plain View, and the listed view
        // classes live in android.view or android.webkit; any other bare tag is assumed to be in
        // android.widget.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            case "include": return "android.view.View";
            default: return "android.widget." + tag;
        }
    }

    static void generateBindings(Path layoutDir) throws Exception {
        Path out = gen.resolve(BINDING_PKG.replace('.', '/'));
        Files.createDirectories(out);
        StringBuilder bindCases = new StringBuilder(), tagCases = new StringBuilder();
        // Layouts are processed in sorted order, so the classes and the mapper's if-chains come
        // out the same on every run.
        for (Path f : list(layoutDir, ".xml")) {
            String layout = f.getFileName().toString().replace(".xml", "");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            // A merge root gets neither a binding class nor a mapper entry.
            if (root.getTagName().equals("merge")) continue;
            Map<String, String> fields = new LinkedHashMap<>();
            collect(root, fields);
            // The layout name is camel-cased and capitalised, e.g. activity_main.xml gives
            // ActivityMainBinding.
            String cls = Character.toUpperCase(camel(layout).charAt(0)) + camel(layout).substring(1) + "Binding";
            StringBuilder b = new StringBuilder("package " + BINDING_PKG + ";\n\n// Generated by tools/Prep.java from res/layout/" + layout + ".xml.\n"
                    + "public class " + cls + " extends androidx.databinding.ViewDataBinding {\n");
            // One field per collected id, typed by its tag, e.g. a Button with @+id/send_button
            // gives a field of type android.widget.Button named sendButton.
            for (Map.Entry<String, String> e : fields.entrySet())
                b.append("    public final ").append(e.getValue()).append(' ').append(camel(e.getKey())).append(";\n");
            b.append("\n    public ").append(cls).append("(android.view.View root) {\n        super(root);\n");
            for (String id : fields.keySet())
                b.append("        ").append(camel(id)).append(" = root.findViewById(").append(APP_PKG).append(".R.id.").append(id).append(");\n");
            b.append("    }\n\n    public static ").append(cls).append(" bind(android.view.View root) {\n        return new ").append(cls).append("(root);\n    }\n\n")
                    .append("    public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n        return bind(inflater.inflate(")
                    .append(APP_PKG).append(".R.layout.").append(layout).append(", null, false));\n    }\n}\n");
            Files.writeString(out.resolve(cls + ".java"), b);
            // bindCases builds one if statement per layout id; the mapper's bind returns null for
            // a layout with no case.
            bindCases.append("        if (layoutId == ").append(APP_PKG).append(".R.layout.").append(layout).append(") return new ")
                    .append(BINDING_PKG).append('.').append(cls).append("(root);\n");
            // tagCases maps a tag such as layout/activity_main_0 to its layout id; layoutIdForTag
            // returns 0 for any other tag.
            tagCases.append("        if (tag.equals(\"layout/").append(layout).append("_0\")) return ").append(APP_PKG).append(".R.layout.").append(layout).append(";\n");
        }
        Path mapper = gen.resolve("androidx/databinding");
        Files.createDirectories(mapper);
        Files.writeString(mapper.resolve("DataBinderMapperImpl.java"), "package androidx.databinding;\n\n"
                + "// Generated by tools/Prep.java: maps layouts to their binding classes.\n"
                + "public class DataBinderMapperImpl {\n"
                + "    public static ViewDataBinding bind(android.view.View root, int layoutId) {\n" + bindCases
                + "        return null;\n    }\n\n"
                + "    public static int layoutIdForTag(String tag) {\n" + tagCases
                + "        return 0;\n    }\n}\n");
    }

    static void collect(Element el, Map<String, String> fields) {
        // getAttribute gives an empty string when there is no android:id, and the whole-string
        // match also rejects references such as @android:id/list, so only @id/name and @+id/name
        // produce a field.
        String id = el.getAttribute("android:id");
        Matcher m = Pattern.compile("@\\+?id/(\\w+)").matcher(id);
        // Preorder traversal means the first element carrying an id decides its type. Fragment
        // elements get no field, though their children are still walked.
        if (m.matches() && !fields.containsKey(m.group(1)) && !el.getTagName().equals("fragment"))
            fields.put(m.group(1), viewClass(el.getTagName()));
        NodeList kids = el.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++)
            if (kids.item(i) instanceof Element) collect((Element) kids.item(i), fields);
    }
}
