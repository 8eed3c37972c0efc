import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Build step: packs each text table NAME.txt of a folder into NAME.PAK.
 * A table: "[n]" starts block n, "id text" lines fill it ("\n" is a line
 * break), '#' starts a comment. A PAK: the block count, then per block its
 * length and the texts of ids 0 to the highest, each as a UTF string.
 * Usage: java PackTexts.java SOURCE_DIR TARGET_DIR
 */
public class PackTexts {

    public static void main(String[] args) throws IOException {
        File target = new File(args[1]);
        target.mkdirs();
        for (File file : new File(args[0]).listFiles()) {
            if (!file.getName().endsWith(".txt")) {
                continue;
            }
            List<TreeMap<Integer, String>> blocks = new ArrayList<>();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    blocks.add(new TreeMap<>());
                    continue;
                }
                int space = line.indexOf(' ');
                blocks.get(blocks.size() - 1).put(Integer.valueOf(line.substring(0, space)),
                        line.substring(space + 1).replace("\\n", "\n"));
            }
            DataOutputStream pak = new DataOutputStream(new FileOutputStream(
                    new File(target, file.getName().replace(".txt", ".PAK"))));
            pak.writeInt(blocks.size());
            for (TreeMap<Integer, String> texts : blocks) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream block = new DataOutputStream(bytes);
                for (int id = 0; !texts.isEmpty() && id <= texts.lastKey(); id++) {
                    block.writeUTF(texts.getOrDefault(id, ""));
                }
                pak.writeInt(bytes.size());
                bytes.writeTo(pak);
            }
            pak.close();
        }
    }
}
