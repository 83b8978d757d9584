/*
 * Pairs a lookup key with the full text of one GF linearization rule; the copy constructor lets a
 * template rule be filled without changing the original.
 */
package com.zenvatra.molto.repositoryHelper;

public class GFLinearization {
    private String key;
    private String lin;

    public GFLinearization(){
    }

    public GFLinearization(GFLinearization linearization){
        this.key = linearization.key;
        this.lin = linearization.lin;
    }
    
    public void setKey(String key){
        this.key = key;
    }
    
    public String getKey(){
        return key;
    }
    
    public void setLin(String lin){
        this.lin = lin;
    }
    
    public String getLin(){
        return lin;
    }
}
