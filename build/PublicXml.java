/*
 * Scans every file under the resource folder to build a set of "type/name" keys for what res/
 * defines. Keys come from file names outside values folders and from named tags inside any XML
 * file. It then cuts R.java into one text span per "class X {" header and reads each "int name =
 * 0x7f…;" constant in that span. A constant goes into public.xml only if its key is in the set,
 * except ids, which are written to both public.xml and ids.xml. Style names are turned back into
 * their dotted form by a second walk over res/ before writing.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes public.xml (and ids.xml for the pinned ids) so that aapt gives every resource that res/
 * defines the id that R.java holds. Resources that R.java names and res/ doesn't define are left out.
 * Usage: java PublicXml.java R.java res-folder out-values-folder
 */
public class PublicXml {
    public static void main(String[] args) throws IOException {
        String r = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        Path res = Paths.get(args[1]);
        Set<String> defined = new HashSet<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = f.getParent().getFileName().toString();
                // A qualified folder keeps only the part before the first dash, so drawable-hdpi
                // gives drawable and values-zh gives values.
                String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
                // Everything from the first dot on is dropped, so icon.9.png gives icon and
                // main.xml gives main.
                String name = f.getFileName().toString().replaceAll("\\..*$", "");
                // Files in values folders hold many resources each, so they count only through
                // their tags below.
                if (!type.equals("values")) {
                    defined.add(type + "/" + name);
                }
                if (f.toString().endsWith(".xml")) {
                    String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                    // string-array and integer-array come before string and integer in the
                    // alternation, so the longer tag matches first. The \b stops a tag such as
                    // stringx from matching, and group 2 holds the attributes up to the closing
                    // bracket.
                    Matcher m = Pattern.compile("<(string-array|string|color|dimen|style|attr|array|integer-array|integer|bool|drawable|declare-styleable|item)\\b([^>]*)>").matcher(text);
                    while (m.find()) {
                        Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(2));
                        if (!n.find()) continue;
                        String tag = m.group(1);
                        // An item counts only if it has a type attribute, whose value replaces the
                        // tag, so <item type="id" name="x"/> gives id/x.
                        if (tag.equals("item")) {
                            Matcher t = Pattern.compile("type=\"([^\"]+)\"").matcher(m.group(2));
                            if (!t.find()) continue;
                            tag = t.group(1);
                        }
                        if (tag.endsWith("-array")) tag = "array";
                        if (tag.equals("declare-styleable")) continue;
                        // Dots become underscores to match R field names, so a style named
                        // Theme.Dark is stored as style/Theme_Dark.
                        defined.add(tag + "/" + n.group(1).replace('.', '_'));
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> styles = new ArrayList<>();
        Matcher type = Pattern.compile("class (\\w+) \\{").matcher(r);
        // Each span starts right after a class header and ends at the next header or at the end of
        // R.java, so nested classes are cut apart by position only.
        List<int[]> spans = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (type.find()) {
            names.add(type.group(1));
            spans.add(new int[] {type.end()});
        }
        for (int i = 0; i < names.size(); i++) {
            String t = names.get(i);
            // The outer R span and styleable are skipped, so only the resource-type classes
            // produce entries.
            if (t.equals("R") || t.equals("styleable")) continue;
            int end = i + 1 < spans.size() ? spans.get(i + 1)[0] : r.length();
            // Only constants written as int name = 0x7f plus six hex digits, with single spaces
            // around the equals sign, are taken. For example, int app_name = 0x7f060000; inside
            // class string gives type string, name app_name and that id.
            Matcher c = Pattern.compile("int (\\w+) = (0x7f[0-9a-fA-F]{6});").matcher(r.substring(spans.get(i)[0], end));
            while (c.find()) {
                String name = c.group(1);
                // Ids go to ids.xml and then fall through to public.xml without the defined check.
                if (t.equals("id")) {
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                } else if (!defined.contains(t + "/" + name)) {
                    continue;
                }
                String xmlName = t.equals("style") ? realStyleName(res, name) : name;
                pub.append("  <public type=\"").append(t).append("\" name=\"").append(xmlName)
                        .append("\" id=\"").append(c.group(2)).append("\"/>\n");
            }
        }
        pub.append("</resources>\n");
        ids.append("</resources>\n");
        // Both files are written straight into the given folder, replacing earlier contents;
        // Files.write does not create a missing folder.
        Path out = Paths.get(args[2]);
        Files.write(out.resolve("public.xml"), pub.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(out.resolve("ids.xml"), ids.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Styles may be written with dots (IMTheme.Basic) where R.java has underscores. */
    private static String realStyleName(Path res, String name) throws IOException {
        // Walks all XML files under res/ on every call and returns the first style whose name,
        // with dots turned into underscores, equals the R name. With no match, the R name is used
        // unchanged.
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                Matcher m = Pattern.compile("<style name=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) {
                    if (m.group(1).replace('.', '_').equals(name)) return m.group(1);
                }
            }
        }
        return name;
    }
}
