/*
 * Unpacks the AARs found under two dependency folders and copies their jar classes into class
 * folders. It then builds a single aapt command that compiles the app's resources together with
 * each main AAR's resources into R sources and a resource apk, and can write a properties file
 * pointing at that apk. main parses the arguments, calls unpackAll for the main AARs and then for
 * the test ones, and only the main AARs add res folders and packages to aapt. unpackAll uses
 * unzip, sanitizeForAapt1 and unzipClasses on each archive, in sorted path order. The properties
 * file is written only after aapt exits with code 0.
 */
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android resource step of the Maven build, run by exec-maven-plugin as a single-file Java program
 * (java AarAapt.java key=value ...), so it needs nothing but the JDK and /usr/bin/aapt.
 *
 * 1. unpacks every AAR that maven-dependency-plugin:copy-dependencies copied (main and test ones apart);
 * 2. puts each AAR's classes.jar and libs/*.jar classes into target/classes (main) or
 *    target/test-classes (test), since Maven puts no AAR on a class path;
 * 3. runs aapt once over the app's res/ and every AAR's res/, with --extra-packages for the
 *    AARs' packages, so that R.java is generated for the app and for each library (androidx.appcompat.R ...),
 *    and writes the resource apk;
 * 4. writes com/android/tools/test_config.properties, which Robolectric reads to find that apk
 *    (Robolectric 4.18.1 reads android_resource_apk, android_merged_manifest and android_custom_package only;
 *    assets reach it inside the apk, through aapt -A).
 */
public class AarAapt {

    /**
     * Each argument is split at its first '=', so a value may itself contain '='
     * ("aaptExtra=--x=y" gives the value "--x=y"), and a repeated key keeps its last value.
     */
    public static void main(String[] argv) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (String s : argv) {
            int eq = s.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value: " + s);
            a.put(s.substring(0, eq), s.substring(eq + 1));
        }
        // req throws IllegalArgumentException for any of these keys that is absent, before
        // anything is written.
        Path unpack = Paths.get(req(a, "unpackDir"));
        Path genDir = Paths.get(req(a, "genDir"));
        Path apk = Paths.get(req(a, "apk"));
        Path manifest = Paths.get(req(a, "manifest"));
        Path res = Paths.get(req(a, "res"));
        Path assets = Paths.get(req(a, "assets"));
        Path framework = Paths.get(req(a, "framework"));

        // The framework file is checked before any unpacking, so a missing aapt install fails
        // before any work is done.
        if (!Files.isRegularFile(framework)) {
            throw new IllegalStateException(framework + " is missing: apt-get install -y aapt android-framework-res");
        }

        // 1 + 2: unpack the AARs, copy their classes
        List<Aar> main = unpackAll(Paths.get(req(a, "mainAars")), unpack.resolve("main"), Paths.get(req(a, "mainClasses")));
        // Test AARs get their own unpack folder and class folder, but their res and packages are
        // never passed to aapt.
        List<Aar> test = unpackAll(Paths.get(req(a, "testAars")), unpack.resolve("test"), Paths.get(req(a, "testClasses")));
        System.out.println("[aar] " + main.size() + " main AARs, " + test.size() + " test AARs unpacked");

        // 3: aapt
        if (!Files.isDirectory(assets)) {
            // The command always passes -A, so when the app has no assets folder an empty one is
            // created under the unpack root and used instead.
            assets = unpack.resolve("no-assets");
            Files.createDirectories(assets);
        }
        Files.createDirectories(genDir);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>();
        cmd.add(a.getOrDefault("aapt", "aapt"));
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("--no-version-vectors");
        cmd.add("-M"); cmd.add(manifest.toString());
        cmd.add("-I"); cmd.add(framework.toString());
        cmd.add("-S"); cmd.add(res.toString());            // the app first: it wins over the libraries
        // TreeSet sorts and de-duplicates, so two AARs that declare the same package yield one
        // entry and the joined list is identical from run to run.
        TreeSet<String> packages = new TreeSet<>();
        for (Aar aar : main) {
            // Library res folders follow the app's in the sorted order of the AAR paths; an AAR
            // without a usable res folder adds no -S.
            if (aar.res != null) { cmd.add("-S"); cmd.add(aar.res.toString()); }
            if (aar.pkg != null) packages.add(aar.pkg);
        }
        if (a.containsKey("extraPackages")) packages.addAll(List.of(a.get("extraPackages").split(":")));   // the app's own library packages
        // The app's own package is dropped so it is not named again as an extra package.
        if (a.get("package") != null) packages.remove(a.get("package"));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.add("-A"); cmd.add(assets.toString());
        cmd.add("-J"); cmd.add(genDir.toString());
        cmd.add("-F"); cmd.add(apk.toString());
        // aaptExtra is split on runs of whitespace and appended last; "  -v  -x" gives "-v" and
        // "-x", and a blank value adds nothing.
        if (a.containsKey("aaptExtra")) for (String x : a.get("aaptExtra").trim().split("\\s+")) if (!x.isEmpty()) cmd.add(x);
        // The command is saved with one argument per line and backslash continuations, so a
        // failing run can be inspected.
        Files.writeString(unpack.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        System.out.println("[aapt] " + packages.size() + " library packages get an R class; command in " + unpack.resolve("aapt-command.txt"));
        Process p;
        try {
            // inheritIO sends aapt's output to the build log; a start failure such as a missing
            // binary is rethrown with the install hint.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + cmd.get(0) + ": apt-get install -y aapt android-framework-res", e);
        }
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc + " (command in " + unpack.resolve("aapt-command.txt") + ")");

        // 4: Robolectric's test_config.properties
        if (a.containsKey("testConfig")) {
            Path cfg = Paths.get(a.get("testConfig"));
            Files.createDirectories(cfg.getParent());
            Properties props = new Properties();
            props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
            props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
            // package is required only at this point, so when testConfig is given without it, aapt
            // has already run before req throws.
            props.setProperty("android_custom_package", req(a, "package"));
            // Properties.load on an InputStream reads ISO-8859-1, so the file is written in that
            // charset.
            try (Writer w = Files.newBufferedWriter(cfg, StandardCharsets.ISO_8859_1)) {
                props.store(w, "written by AarAapt.java for Robolectric (binary resources)");
            }
            System.out.println("[robolectric] wrote " + cfg);
        }
    }

    /**
     * dir is the unpack folder; res stays null when the AAR has no res folder or an empty one; pkg
     * stays null without a manifest or a package attribute.
     */
    static final class Aar {
        Path dir; Path res; String pkg;
    }

    /**
     * Takes the first package attribute inside the manifest start tag; "<manifest
     * package=\"androidx.core\">" yields "androidx.core".
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    /**
     * Returns an empty list without creating classesDir when aarRoot is not a directory; the walk
     * is recursive and sorted so results do not depend on file system order.
     */
    static List<Aar> unpackAll(Path aarRoot, Path unpackRoot, Path classesDir) throws IOException {
        List<Aar> out = new ArrayList<>();
        if (!Files.isDirectory(aarRoot)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.walk(aarRoot)) {
            aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classesDir);
        for (Path f : aars) {
            String rel = aarRoot.relativize(f).toString();
            // The last four characters dropped are ".aar", so "g/a-1.0.aar" unpacks to
            // unpackRoot/g/a-1.0.
            Path dir = unpackRoot.resolve(rel.substring(0, rel.length() - 4));
            unzip(f, dir);
            Aar aar = new Aar();
            aar.dir = dir;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // res is kept only when it has at least one entry, so aapt never gets an empty -S
                // folder.
                try (Stream<Path> s = Files.list(res)) { if (s.findAny().isPresent()) aar.res = res; }
            }
            // Rewriting happens here, before main builds the command, because aapt reads these
            // folders in place.
            if (aar.res != null) sanitizeForAapt1(aar.res);
            Path mf = dir.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                Matcher m = PACKAGE.matcher(Files.readString(mf, StandardCharsets.UTF_8));
                if (m.find()) aar.pkg = m.group(1);
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            }
            // classes.jar goes first, then the libs jars by name; an entry of the same name from a
            // later jar overwrites the earlier one.
            for (Path jar : jars) unzipClasses(jar, classesDir);
            out.add(aar);
        }
        return out;
    }

    // aapt 1 reads what aapt 2 wrote into AARs, after three rewrites of res/values*/*.xml:
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * The two patterns cover both attribute orders, but only when format and name are adjacent;
     * "<attr format=\"color\" name=\"android:textColor\"/>" becomes "<attr
     * name=\"android:textColor\"/>".
     */
    private static final Pattern ANDROID_ATTR_FORMAT_1 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    private static final Pattern ANDROID_ATTR_FORMAT_2 = Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");

    /**
     * Only .xml files whose parent folder name starts with "values" are read, and a file is
     * rewritten only when a replacement changed it, so untouched files keep their timestamps.
     */
    static void sanitizeForAapt1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
                     .collect(Collectors.toList());
        }
        for (Path f : files) {
            String x = Files.readString(f, StandardCharsets.UTF_8);
            // For example, "<id name=\"title\"/>" becomes "<item type=\"id\" name=\"title\"/>".
            String y = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");   // <id name=".."/> is aapt 2 only
            y = ANDROID_ATTR_FORMAT_1.matcher(y).replaceAll("<attr name=\"$1\"");             // aapt 1: android:X "already defined"
            y = ANDROID_ATTR_FORMAT_2.matcher(y).replaceAll("<attr name=\"$1\"");
            if (!y.equals(x)) Files.writeString(f, y, StandardCharsets.UTF_8);
        }
    }

    /**
     * Each entry path is normalized and must stay inside dest, otherwise IOException aborts the
     * unpack; existing files are replaced, so a rerun over the same folder works.
     */
    static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Files.copy reads the stream only up to the end of the current entry, so the loop
                // continues with the next one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies the class files (and other non-META-INF entries) of a jar into a class folder. */
    static void unzipClasses(Path jar, Path dest) throws IOException {
        // Directories are created on demand from file paths, and META-INF entries are skipped so
        // manifests and signature files of different jars do not pile up in the class folder.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + jar);
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Returns the value of a required argument, failing with a message that shows the expected
     * key=value form.
     */
    static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }
}
