/*
 * Prepares Android classes and resources for a plain JVM build. main unpacks every library
 * archive, records each library's package and R.txt symbol names, and stages its res/ XML with
 * text rewrites. It then runs aapt once over the app manifest, the app res and all staged library
 * res. The R.txt that aapt emits is the single table of ids, and each library's R is generated by
 * looking up that library's own symbol names there. The static sets STAND_INS, MACROS and MISSING
 * are filled as side effects, so their order matters: standIns runs before unpacking, and
 * inlineMacros runs only after every archive is staged.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by exec-maven-plugin at generate-sources with the JDK
 * alone (and jetifier on the class path):
 * unpacks each AAR's classes into target/classes (test AARs into target/test-classes), rewrites
 * caldroid from android.support to androidx, stages each AAR's res/ with the changes that aapt v1
 * needs, links the app's manifest and res with them into one resource package, writes R for the
 * app and every library package, BuildConfig, and Robolectric's test_config.properties.
 *
 * Arguments: project dir, target dir, framework-res.apk, build type.
 */
public class Prepare {
    static final String APP_PACKAGE = "com.calvarix.dflowslope.android";

    public static void main(String[] args) throws Exception {
        // The arguments are read by position with no check, so fewer than four throws
        // ArrayIndexOutOfBoundsException before any work starts.
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkApk = args[2];
        String buildType = args[3];
        Path work = target.resolve("android");
        Path gen = target.resolve("main-src");
        Files.createDirectories(work);

        List<Path> libRes = new ArrayList<>();
        // Keyed by package, so several archives declaring the same package merge into one symbol
        // set and one R class, written in sorted package order.
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        Path assets = work.resolve("assets");
        Files.createDirectories(assets);
        // This must run before unpackAll, because unzipInto consults STAND_INS to skip classes
        // while extracting.
        STAND_INS.addAll(standIns(base.resolve("stubs/android")));
        unpackAll(target.resolve("aars"), target.resolve("classes"), work, libRes, libSymbols, assets);
        // A null libRes makes unpackAll extract classes only: it continues before touching
        // libSymbols or assets, so those may be null here.
        unpackAll(target.resolve("test-aars"), target.resolve("test-classes"), work, null, null, null);
        // This runs after both passes because a macro defined in one archive's values can be
        // referenced from another archive's files.
        inlineMacros(libRes);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = work.resolve("resources.ap_");
        Path symbols = work.resolve("symbols");
        Files.createDirectories(symbols);
        // -m makes aapt write R.java under -J in package directories, and --output-text-symbols
        // later yields the R.txt that every library R is built from.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkApk));
        Path appRes = base.resolve("src/main/res");
        // A project without src/main/res still links; only the library res directories are passed
        // then.
        if (Files.isDirectory(appRes)) {
            cmd.addAll(List.of("-S", appRes.toString()));
        }
        for (Path res : libRes) {
            cmd.addAll(List.of("-S", res.toString()));
        }
        cmd.addAll(List.of("-A", assets.toString(), "-J", gen.toString(), "--output-text-symbols",
                symbols.toString(), "-F", apk.toString(), "--min-sdk-version", "23",
                "--target-sdk-version", "34"));
        // With inheritIO, aapt's errors appear in the build log. A nonzero exit stops here, before
        // any library R, BuildConfig or test config is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Keys have the form "type name", the same shape unpackAll stores in libSymbols, so the
        // lookups in writeLibraryR match row for row.
        Map<String, String[]> ids = readSymbols(symbols.resolve("R.txt"));
        for (Map.Entry<String, Set<String>> lib : libSymbols.entrySet()) {
            writeLibraryR(gen, lib.getKey(), lib.getValue(), ids);
        }
        writeBuildConfig(gen, buildType);
        System.out.println("Library R: " + MISSING.size() + " stale symbols of the AARs' R.txt skipped");

        // Robolectric is pointed at the same manifest and .ap_ that aapt linked, so tests resolve
        // the same ids as the generated R classes.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Unpacks the classes of each AAR in {@code dir}; with {@code libRes}, stages its resources too. */
    static void unpackAll(Path dir, Path classes, Path work, List<Path> libRes,
                          Map<String, Set<String>> libSymbols, Path assets) throws Exception {
        if (!Files.isDirectory(dir)) {
            return;
        }
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the processing order. When two archives hold the same class or asset
            // path, the later one in this order overwrites the earlier.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        Files.createDirectories(classes);
        for (Path aar : aars) {
            // The name is used as the staging directory, for example "foo-1.2.aar" becomes
            // work/libs/foo-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            if (name.startsWith("caldroid-")) {
                Path jetified = work.resolve("jetified/" + aar.getFileName());
                // An existing jetified copy is reused as is, so it is only rebuilt once
                // work/jetified is deleted.
                if (!Files.exists(jetified)) {
                    Files.createDirectories(jetified.getParent());
                    jetify(aar, jetified);
                }
                aar = jetified;
            }
            Path stage = work.resolve("libs/" + name);
            Map<String, byte[]> entries = readZip(aar);
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                String entry = e.getKey();
                // Both the main classes.jar and any jars bundled under libs/ are extracted into
                // the same output directory.
                if (entry.equals("classes.jar") || (entry.startsWith("libs/") && entry.endsWith(".jar"))) {
                    unzipInto(e.getValue(), classes);
                }
            }
            if (libRes == null) {
                continue;
            }
            // A missing manifest yields an empty string, so the package regex fails and no symbols
            // are collected for that archive.
            String manifest = new String(entries.getOrDefault("AndroidManifest.xml", new byte[0]), StandardCharsets.UTF_8);
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            byte[] rTxt = entries.get("R.txt");
            if (pkg.find() && rTxt != null && rTxt.length > 0) {
                Set<String> set = libSymbols.computeIfAbsent(pkg.group(1), k -> new LinkedHashSet<>());
                for (String line : new String(rTxt, StandardCharsets.UTF_8).split("\n")) {
                    // An R.txt row such as "int string title 0x…" becomes the key "string title";
                    // "int[] styleable Foo { … }" becomes "styleable Foo".
                    String[] parts = line.trim().split(" ");
                    if (parts.length >= 3) {
                        set.add(parts[1] + " " + parts[2]);
                    }
                }
            }
            boolean hasRes = false;
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                String entry = e.getKey();
                // readZip stores directory entries with empty content, and they are skipped here.
                if (entry.endsWith("/")) {
                    continue;
                }
                if (entry.startsWith("res/")) {
                    hasRes = true;
                    Path out = stage.resolve(entry);
                    Files.createDirectories(out.getParent());
                    byte[] data = e.getValue();
                    // Only XML goes through fixResource; images and other binaries are copied byte
                    // for byte.
                    if (entry.endsWith(".xml")) {
                        data = fixResource(entry, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                } else if (entry.startsWith("assets/")) {
                    // All archives share one assets directory, so a path present in two archives
                    // keeps the later archive's file.
                    Path out = assets.resolve(entry.substring("assets/".length()));
                    Files.createDirectories(out.getParent());
                    Files.write(out, e.getValue());
                }
            }
            // Only archives that contain at least one res file become an -S argument to aapt.
            if (hasRes) {
                libRes.add(stage.resolve("res"));
            }
        }
    }

    /** Classes of the libraries that stubs/android stands in for: their own copies stay unpacked. */
    static final Set<String> STAND_INS = new LinkedHashSet<>();

    static Set<String> standIns(Path dir) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                s.filter(p -> p.toString().endsWith(".java"))
                        .forEach(p -> names.add(dir.relativize(p).toString().replaceAll("\\.java$", "")));
            }
        }
        return names;
    }

    static boolean standsIn(String entry) {
        // The inner class suffix is cut off, so "a/B$C.class" and "a/B.class" both map to "a/B"
        // and follow their outer class.
        String name = entry.replaceAll("(\\$.*)?\\.class$", "");
        return entry.endsWith(".class") && STAND_INS.contains(name);
    }

    static void jetify(Path in, Path out) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(in.toFile(), out.toFile())), true, false);
    }

    /**
     * The leading \s* removes the macro's indentation along with it. The body cannot contain '<',
     * so a macro holding markup is not matched.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Insertion-ordered; a macro name defined again by a later archive replaces the earlier value.
     */
    static final Map<String, String> MACROS = new LinkedHashMap<>();

    /** The changes that aapt v1, linking against API 29, needs in the AARs' resources. */
    static String fixResource(String entry, String xml) {
        // API 29 has no system palette: a neutral grey stands for it.
        xml = xml.replaceAll("@android:color/system_[a-z0-9_]+", "#ff888888");
        // This matches res/values and every qualified variant such as res/values-v21.
        boolean values = entry.startsWith("res/values");
        if (values) {
            Matcher m = MACRO.matcher(xml);
            while (m.find()) {
                MACROS.put(m.group(1), m.group(2).trim());
            }
            xml = m.replaceAll("");
            // A self-closing id, for example <id name="x"/>, becomes <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // A dimen ending in %, for example <dimen name="w">50%</dimen>, becomes a fraction
            // item with the same name and value.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // A redeclared platform attribute loses its format, for example <attr format="color"
            // name="android:textColor" becomes <attr name="android:textColor".
            xml = xml.replaceAll("<attr (format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"( format=\"[^\"]*\")?", "<attr name=\"$2\"");
            xml = xml.replaceAll("\\s*<item name=\"android:lStar\"[^>]*>[^<]*</item>", "");
            xml = xml.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
            // This runs last, because removing formats above can leave two identical attr lines in
            // one styleable.
            xml = dropDuplicateAttrs(xml);
        } else {
            // A reference "@id/x" becomes "@+id/x", so the id is declared wherever it is first
            // used.
            xml = xml.replace("\"@id/", "\"@+id/");
            xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        }
        return xml;
    }

    /** Removes a repeated {@code <attr name=...>} inside one declare-styleable. */
    static String dropDuplicateAttrs(String xml) {
        Matcher block = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (block.find()) {
            String body = block.group();
            Set<String> seen = new LinkedHashSet<>();
            // An attr matches either as self-closing or with a body up to its </attr>, such as
            // enum or flag children; its leading whitespace is part of the match.
            Matcher attr = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"(\\s*/>|[^/]*?>.*?</attr>)").matcher(body);
            StringBuilder out = new StringBuilder();
            while (attr.find()) {
                // Set.add returns false on a repeat, so the first occurrence of each name stays
                // and later ones are replaced by nothing.
                attr.appendReplacement(out, seen.add(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
            }
            attr.appendTail(out);
            block.appendReplacement(sb, Matcher.quoteReplacement(out.toString()));
        }
        block.appendTail(sb);
        return sb.toString();
    }

    /** Inlines the macros collected from all staged values, once every AAR is staged. */
    static void inlineMacros(List<Path> libRes) throws IOException {
        if (MACROS.isEmpty()) {
            return;
        }
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path res : libRes) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(res)) {
                files = s.filter(p -> p.toString().endsWith(".xml")).toList();
            }
            for (Path f : files) {
                String xml = Files.readString(f);
                if (!xml.contains("@macro/")) {
                    continue;
                }
                // Repeated passes resolve macros that refer to other macros. Unknown names are
                // left as they are and keep "@macro/" present, so the loop is capped at five
                // passes.
                for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
                    // quoteReplacement keeps '$' and '\' in macro values literal.
                    xml = ref.matcher(xml).replaceAll(m -> Matcher.quoteReplacement(MACROS.getOrDefault(m.group(1), m.group())));
                }
                Files.writeString(f, xml);
            }
        }
    }

    static Map<String, byte[]> readZip(Path zip) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each archive is held in memory whole, keyed by entry name in file order.
                entries.put(e.getName(), e.isDirectory() ? new byte[0] : in.readAllBytes());
            }
        }
        return entries;
    }

    static void unzipInto(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each jar's manifest is skipped, and so is any class of a library that the stubs
                // replace.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF") || standsIn(e.getName())) {
                    continue;
                }
                Path out = dir.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // A path already extracted from an earlier jar is overwritten.
                try (OutputStream os = Files.newOutputStream(out)) {
                    in.transferTo(os);
                }
            }
        }
    }

    /** R.txt rows by "type name": {java type, value}. */
    static Map<String, String[]> readSymbols(Path rTxt) throws IOException {
        Map<String, String[]> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an int[] value such as "{ a, b }" as one part, spaces included.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                ids.put(parts[1] + " " + parts[2], new String[]{parts[0], parts[3]});
            }
        }
        return ids;
    }

    /**
     * A sorted set, so the printed count is the number of distinct package and symbol pairs.
     */
    static final Set<String> MISSING = new java.util.TreeSet<>();

    static void writeLibraryR(Path gen, String pkg, Set<String> symbols, Map<String, String[]> ids) throws IOException {
        // The app's R comes from aapt's -J output, so generating it here would overwrite that
        // file.
        if (pkg.equals(APP_PACKAGE)) {
            return;
        }
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String symbol : symbols) {
            String[] row = ids.get(symbol);
            // For example, "styleable Foo_android_lStar" falls back to the row of "styleable
            // Foo_lStar".
            if (row == null && symbol.startsWith("styleable ") && symbol.contains("_android_")) {
                // An index of an attribute that API 29 lacks (android:lStar): the library's own
                // attribute of that name stands in for it (ColorStateListItem_lStar).
                row = ids.get(symbol.replace("_android_", "_"));
            }
            if (row == null) {
                MISSING.add(pkg + " " + symbol);
                continue;
            }
            String[] typeName = symbol.split(" ");
            // The braces are stripped and added back, so "{a, b}" becomes "{ a, b }" and forms a
            // valid array initializer.
            String value = row[0].equals("int[]") ? "{ " + row[1].replaceAll("^\\{|\\}$", "").trim() + " }" : row[1];
            types.computeIfAbsent(typeName[0], k -> new StringBuilder())
                    .append("    public static ").append(row[0]).append(' ').append(typeName[1])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        // The TreeMap emits the nested classes in alphabetical order of type.
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }

    static void writeBuildConfig(Path gen, String buildType) throws IOException {
        Path out = gen.resolve(APP_PACKAGE.replace('.', '/') + "/BuildConfig.java");
        Files.createDirectories(out.getParent());
        // DEBUG is true only when the build type is exactly "debug"; any other value gives false.
        Files.writeString(out, "package " + APP_PACKAGE + ";\n\n"
                + "public final class BuildConfig {\n"
                + "  public static final boolean DEBUG = " + buildType.equals("debug") + ";\n"
                + "  public static final String APPLICATION_ID = \"" + APP_PACKAGE + "\";\n"
                + "  public static final String BUILD_TYPE = \"" + buildType + "\";\n"
                + "}\n");
    }
}
