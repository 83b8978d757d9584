/*
 * Holds one abstract grammar function as a name plus the category names of its type, which the
 * grammar writer joins with arrows; the copy constructor gives each filled template its own
 * feature array.
 */
package com.zenvatra.molto.repositoryHelper;

import java.util.Arrays;

/**
 * Class holder for GF abstract grammar function
 * Function has a name and a feature array
 * 
 */
public class GFFunction {

    private String name;
    private String[] features;

    public GFFunction() {
    }

    public GFFunction(GFFunction funct) {
        this.name = funct.name;
        // A new array, so in-place edits of the copy's features leave the source function
        // untouched.
        this.features = new String[funct.features.length];
        for (int i = 0; i < this.features.length; i++) {
            this.features[i] = funct.features[i];
        }
    }

    public String getName() {
        return name;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeatures(String[] features) {
        this.features = features;

    }

    @Override
    public String toString() {
        return String.format("%s : %s", name, Arrays.asList(features));
    }
}
