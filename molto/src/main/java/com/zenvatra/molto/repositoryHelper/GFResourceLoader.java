package com.zenvatra.molto.repositoryHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief class that loads resources in it, maps text Strings to the resources
 * associated with them in the resource file
 * 
 */
public class GFResourceLoader {

    //maps a word string to the list of all
    //gf resources it appears in
    private HashMap<String, LinkedList<String>> stringToResource;

    public GFResourceLoader() {
        stringToResource = new HashMap<String, LinkedList<String>>();
    }

    public boolean contains(String str) {
        return stringToResource.containsKey(str);
    }

    /**
     * Returns the stored list, or null for an unknown word.
     */
    public List<String> getValue(String str) {
        return stringToResource.get(str);
    }

    /**
     * @brief load resources from the given resource file
     *
     * @param fileName
     */
    public void load(String fileName) {
        // Captures every double-quoted string in a line, including the quotes.
        Pattern pattern = Pattern.compile("\"[^\"]*\"");
        try {
            // The path is resolved against the working directory. A missing file is only logged
            // and leaves the map empty, so contains returns false for every word.
            Scanner in = new Scanner(new File(fileName));

            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                if (line.isEmpty()) {
                    continue;
                }

                //remove leading lin 
                if (line.startsWith("lin ")) {
                    line = line.substring(4).trim();
                }
                //get all words in line
                Matcher m = pattern.matcher(line);
                while (m.find()) {
                    //some gf alphanumeric string 
                    String resource = line.substring(0, line.indexOf(" "));
                    //label as string 
                    String word = m.group();
                    word = word.substring(1, word.length() - 1);
                    //if map does not contain that word 
                    //that is corresponding resources
                    //add one with as a key the word string and as value the list
                    //of corresponding resources
                    if (!stringToResource.containsKey(word)) {
                        stringToResource.put(word, new LinkedList<String>());
                    }
                    // A word that appears in several entries collects all their resources in file
                    // order. Callers take the first one.
                    stringToResource.get(word).add(resource);
                }
            }
            in.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(GFResourceLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
