package com.zenvatra.molto.repositoryHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for loading resource files
 * stored in the classpath.
 */
public class GFResourceLoader {

    /**
     * Mapping between the strings and resources i.e. "dog" -> dog_N
     */
    private HashMap<String, LinkedList<String>> stringToResource;
    private Logger logger = Logger.getLogger(GFResourceLoader.class.getName());

    public GFResourceLoader() {
        stringToResource = new HashMap<String, LinkedList<String>>();
    }

    public boolean contains(String key) {
        // Keys are the exact quoted words, case-sensitive.
        return stringToResource.containsKey(key);
    }

    public List<String> getValue(String key) {
        return stringToResource.get(key);
    }

    public void load(String fileName) {
        // matches text within "" (the whole word that we need to fetch)
        Pattern pattern = Pattern.compile("\"[^\"]*\"");

        // The file must be on the classpath. A missing resource gives a null stream, which Scanner
        // rejects.
        Scanner in = new Scanner(GFResourceLoader.class.getClassLoader().getResourceAsStream(fileName));
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            if (line.isEmpty()) {
                continue;
            }
            // a simple way to take what we need since the lines of the file
            // may start with "lin "
            if (line.startsWith("lin ")) {
                // Removes the optional "lin " prefix so that the first token is the resource name.
                line = line.substring(4).trim();
            }
            Matcher m = pattern.matcher(line);
            // Every quoted word on a line maps to the same resource.
            while (m.find()) {
                //extract the "dog_N" part
                String resource = line.substring(0, line.indexOf(" "));
                // extract the "dog" part, without the quotes
                String word = m.group();
                word = word.substring(1, word.length() - 1);
                //fill in the map...
                if (!stringToResource.containsKey(word)) {
                    stringToResource.put(word, new LinkedList<String>());
                }
                // Lists keep file order, and repeated pairs are appended again.
                stringToResource.get(word).add(resource);
            }
        }
        in.close();
    }
}
