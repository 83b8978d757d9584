/*
 * Runs GFResourceLoader.load on the DictEng.gf classpath resource without checking the resulting
 * map.
 */
package com.zenvatra.molto.repositoryHelper;

public class GFResourceLoaderIT {
    
    public void testLoadingAGFFile() {
        GFResourceLoader loader = new GFResourceLoader();
        // If the resource is missing, the Scanner constructor throws NullPointerException.
        loader.load("DictEng.gf");
    }
}
