/*
 * Prepares the Android build inputs in one pass: main unpacks each archive's class jars, rewrites
 * the app's and every runtime library's res folder under target/aapt, runs aapt package once over
 * all of them, then writes per-library R classes from aapt's merged symbol table. The static
 * frameworkAttrs set is filled from an aapt dump of the framework package before any rewriting,
 * and rewriteRes, rewriteValueAttrs and dropUnknownAttrs all read it, so that load must come
 * first. Library R classes take their values from target/R.txt, which exists only after aapt
 * package succeeds.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (generate-sources): unpacks the AARs' classes onto the class paths, rewrites the app's and
 * the libraries' resources into a form Debian's aapt 1 reads, runs aapt to write R and target/resources.ap_,
 * and writes one lean R class per library package.
 * Usage: java tools/AndroidPrep.java BASEDIR RUNTIME_AARS TEST_AARS
 */
public class AndroidPrep {
    /**
     * Framework package given to aapt with -I and dumped by frameworkAttrs for its android:attr
     * names.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String R_PACKAGE = "com.sahabatnusantara.app";
    /**
     * Empty until main fills it; while empty, every android: attribute would be stripped or
     * renamed by the rewrite methods.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        // A missing argument becomes an empty string, which split turns into an empty list.
        List<Path> runtime = split(args.length > 1 ? args[1] : "");
        List<Path> test = new ArrayList<>(split(args.length > 2 ? args[2] : ""));
        // An archive on both lists is unpacked only into target/classes, never into test-classes.
        test.removeAll(runtime);
        // Later archives overwrite same-named class files from earlier ones, because unpackClasses
        // copies with REPLACE_EXISTING.
        for (Path aar : runtime) unpackClasses(aar, target.resolve("classes"));
        for (Path aar : test) unpackClasses(aar, target.resolve("test-classes"));
        // Must run before the first rewriteRes call, which depends on this set.
        frameworkAttrs = frameworkAttrs();

        Path work = target.resolve("aapt");
        // Clearing the tree keeps resources from a previous run out of the aapt input, and the
        // plain Files.copy calls further on would throw FileAlreadyExistsException on a leftover
        // file.
        deleteTree(work);
        List<String> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        // The app folder is added first; aapt gives earlier -S folders priority, so app resources
        // win over same-named library ones.
        if (Files.isDirectory(appRes)) resDirs.add(rewriteRes(appRes, work.resolve("app")).toString());
        Map<String, List<String>> libSymbols = new TreeMap<>();
        int i = 0;
        for (Path aar : runtime) {
            // Each archive gets its own folder lib0, lib1, ... in runtime order, so equal entry
            // names in two archives do not clash.
            Path dir = work.resolve("lib" + (i++));
            String pkg = null;
            List<String> symbols = new ArrayList<>();
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    if (n.equals("AndroidManifest.xml")) {
                        // The first package="..." in the manifest is taken; an archive without one
                        // still contributes resources but gets no R class.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        // Split on \n only; a trailing \r on each line is removed later by trim in
                        // writeLibraryR.
                        symbols = Arrays.asList(read(zip, e).split("\n"));
                    } else if (n.startsWith("res/")) {
                        // The res/ prefix is kept under raw, so raw/res is the source folder that
                        // gets rewritten into dir/res.
                        Path out = dir.resolve("raw").resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("raw/res"))) resDirs.add(rewriteRes(dir.resolve("raw/res"), dir.resolve("res")).toString());
            // Archives declaring the same package pool their symbol lines; repeats are dropped in
            // writeLibraryR, and the TreeMap orders packages by name.
            if (pkg != null && !symbols.isEmpty()) libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(symbols);
        }

        String manifest = read(base.resolve("src/main/AndroidManifest.xml"));
        Files.createDirectories(target);
        // target receives the manifest unchanged; only the copy handed to aapt has unknown
        // android: attributes removed.
        Files.writeString(target.resolve("AndroidManifest.xml"), manifest);
        Files.writeString(work.resolve("AndroidManifest.xml"), dropUnknownAttrs(manifest));

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // --custom-package puts the generated R in R_PACKAGE whatever the manifest declares;
        // --auto-add-overlay lets later -S folders add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--custom-package", R_PACKAGE, "-M", work.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        // inheritIO sends aapt's messages straight to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any library R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // The limit of 4 keeps a styleable array such as "int[] styleable X { 0x1, 0x2 }"
            // whole in the last field; lines with fewer fields are ignored, and the key looks like
            // "attr/colorPrimary".
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + "/" + f[2], line);
        }
        for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) {
            // The app's own package is skipped, since aapt already wrote its R into gen.
            if (lib.getKey().equals(R_PACKAGE)) continue;
            writeLibraryR(gen, lib.getKey(), lib.getValue(), merged);
        }
    }

    /**
     * Splits a path list on the platform separator, dropping blank entries and repeated paths
     * while keeping first-seen order; "" gives an empty list.
     */
    static List<Path> split(String list) {
        return Arrays.stream(list.split(File.pathSeparator)).filter(s -> !s.isBlank()).map(Paths::get).distinct()
                .collect(Collectors.toList());
    }

    static void unpackClasses(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                // Both the main classes.jar and bundled jars under libs/ are extracted.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // META-INF entries are skipped so jar manifests and signature files
                            // are not copied into the class folders.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path dest = out.resolve(c.getName());
                            Files.createDirectories(dest.getParent());
                            // Files.copy reads only up to the end of the current entry, so the
                            // loop can go on to the next one.
                            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    static Set<String> frameworkAttrs() throws Exception {
        // stderr is merged into stdout, and the whole output is read before waitFor, so a long
        // dump cannot stall on a full pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // A dump line such as "spec resource 0x01010000 android:attr/theme" adds "theme" to the
        // set.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)").matcher(
                new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        return attrs;
    }

    /** Copies a res folder into a form aapt 1 with the API 29 framework reads. */
    static Path rewriteRes(Path src, Path out) throws IOException {
        // Macros from every XML file are collected first, so a @macro reference resolves even when
        // its definition sits in another file.
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = macro.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
            // Folders qualified -v30 or higher are skipped whole: values-v31 and values-night-v30
            // are dropped, values-v21 is kept.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path dest = out.resolve(src.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
            String text = read(f);
            // Each @macro/name becomes the macro's trimmed body; then the definitions themselves
            // are removed together with the whitespace before them.
            for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey(), e.getValue());
            text = text.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
            if (folder.startsWith("values")) {
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                // A dimen ending in %, e.g. <dimen name="w">50%</dimen>, becomes <item
                // type="dimen" format="fraction" name="w">50%</item>.
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                        "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                text = rewriteValueAttrs(text);
            } else {
                // In non-values files each "@id/" reference becomes "@+id/", so aapt creates the
                // id even if no values file declares it.
                text = text.replaceAll("\"@id/", "\"@+id/");
                text = dropUnknownAttrs(text);
            }
            Files.writeString(dest, text);
        }
        return out;
    }

    static String rewriteValueAttrs(String text) {
        StringBuffer sb = new StringBuffer();
        // Group 3 is the rest of the tag and group 4 the optional self-closing slash; anything
        // before name (group 1) is not carried into the output.
        Matcher m = Pattern.compile("<attr( [^>]*?)?name=\"android:(\\w+)\"([^>]*?)(/?)>").matcher(text);
        while (m.find()) {
            String name = m.group(2);
            String rest = m.group(3).replaceAll("\\s*format=\"[^\"]*\"", "");
            // A framework attribute keeps its name with any format removed; one missing from the
            // set, e.g. android:foo, is declared instead as a local attr android_foo with format
            // float.
            String r = frameworkAttrs.contains(name) ? "<attr name=\"android:" + name + "\"" + rest + m.group(4) + ">"
                    : "<attr name=\"android_" + name + "\" format=\"float\"" + rest + m.group(4) + ">";
            // quoteReplacement keeps any $ or \ in the tag literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        text = sb.toString();
        sb = new StringBuffer();
        // Style items that set an android: attribute missing from the set are removed with their
        // leading whitespace; DOTALL lets an item body span lines.
        m = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL).matcher(text);
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static String dropUnknownAttrs(String text) {
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(text);
        while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Each symbol the library lists is looked up by type/name in aapt's merged table and declared
     * with the merged value, since the library's own values need not match the ids aapt assigned.
     */
    static void writeLibraryR(Path gen, String pkg, List<String> symbols, Map<String, String> merged) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (String line : symbols) {
            String[] f = line.trim().split(" ", 4);
            // Lines with fewer than three fields, such as blank ones, and repeated type/name pairs
            // are skipped.
            if (f.length < 3 || !seen.add(f[1] + "/" + f[2])) continue;
            String m = merged.get(f[1] + "/" + f[2]);
            // Symbols aapt did not produce, for example from resources in skipped -v30 folders,
            // are left out.
            if (m == null) continue;
            String[] mf = m.split(" ", 4);
            String value = mf[3].trim();
            // The kind comes from the merged line: "int[]" gives an array field, anything else an
            // int.
            String decl = mf[0].equals("int[]") ? "public static final int[] " + mf[2] + " = " + value + ";\n"
                    : "public static final int " + mf[2] + " = " + value + ";\n";
            // One nested class per resource type; the TreeMap sorts them, e.g. attr before id
            // before string.
            classes.computeIfAbsent(mf[1], k -> new StringBuilder()).append("    ").append(decl);
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet())
            out.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        out.append("}\n");
        // A package com.example.lib is written to gen/com/example/lib/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out);
    }

    static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is accepted; reverse order puts children before their parents, so each
        // directory is already empty when it is deleted.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
