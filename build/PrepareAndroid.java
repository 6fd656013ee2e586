import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Does for Maven what the Android Gradle plugin would: unpacks the AAR dependencies (jetifying the two that
 * still use the old support library), compiles the resources with Debian's aapt into one resource apk and
 * R.java, writes each library's R class with the ids of that same run, and puts the AARs' classes on the
 * class paths. Args: framework-res.apk, target dir, generated sources dir.
 */
public class PrepareAndroid {
    static final List<String> JETIFY = List.of("material-dialogs", "materialprogressbar");

    public static void main(String[] args) throws Exception {
        String framework = args[0];
        Path target = Paths.get(args[1]), gen = Paths.get(args[2]), aars = target.resolve("aars");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-A", "src/main/assets",
                "--output-text-symbols", target.toString(), "-S", "src/main/res"));
        Map<String, Path> libraries = new LinkedHashMap<>();
        for (String scope : List.of("aars.txt", "test-aars.txt")) {
            Path classes = target.resolve(scope.startsWith("test") ? "test-classes" : "classes");
            for (String aar : Files.readString(target.resolve(scope)).trim().split(File.pathSeparator)) {
                if (aar.isEmpty()) continue;
                File file = new File(aar);
                Path dir = aars.resolve(file.getName().replace(".aar", ""));
                if (!Files.exists(dir)) {
                    if (JETIFY.stream().anyMatch(aar::contains)) {
                        File out = target.resolve("jetified-" + file.getName()).toFile();
                        // The library's defaults, spelled out since Java has no default arguments.
                        Processor processor = Processor.Companion.createProcessor3(
                                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                        processor.transform2(Set.of(new FileMapping(file, out)), true, false);
                        file = out;
                    }
                    unzip(file, dir);
                    fixResources(dir.resolve("res"));
                }
                // The test list repeats the runtime AARs, which are already on both class paths.
                if (libraries.put(aar, dir) != null) continue;
                if (Files.isDirectory(dir.resolve("res"))) {
                    cmd.add("-S");
                    cmd.add(dir.resolve("res").toString());
                }
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar").toFile(), classes);
            }
        }
        Files.createDirectories(gen);
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // One line of R.txt: "int[] styleable Name { ... }" or "int type name value"; the ids come from this run.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            ids.put(p[1] + " " + p[2], p[0] + " " + p[2] + " = " + p[3].trim());
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Set<String> written = new HashSet<>(Set.of("com.garreza.sub"));
        for (Path dir : libraries.values()) {
            Path symbols = dir.resolve("R.txt");
            Matcher m = pkg.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (!Files.exists(symbols) || !m.find() || !written.add(m.group(1))) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(symbols)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4 || !ids.containsKey(p[1] + " " + p[2])) continue;
                types.computeIfAbsent(p[1], t -> new StringBuilder())
                        .append("    public static final ").append(ids.get(p[1] + " " + p[2])).append(";\n");
            }
            StringBuilder r = new StringBuilder("package " + m.group(1) + ";\npublic final class R {\n");
            types.forEach((type, body) -> r.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
            Path file = gen.resolve(m.group(1).replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, r.append("}\n"));
        }
    }

    /** aapt v1 rejects some aapt2 syntax that newer AARs use; rewrite it the old way. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f);
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1")
                        .replaceAll("<attr format=\"[^\"]+\" (name=\"android:)", "<attr $1");
                if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static void unzip(File zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
