/*
 * Loads templates.txt and checks the parsed templates field by field. Also checks that a missing
 * file leaves both lists empty instead of throwing.
 */
package com.zenvatra.molto.repositoryHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class TemplateFileReaderTest {

    @Test
    public void readsTheSampleConfiguration() {
        TemplateFileReader reader = new TemplateFileReader("templates.txt");
        reader.load();
        // The pattern list holds one entry per "template" line, in file order.
        assertEquals(Arrays.asList("Show all [CLASS_NAME]", "Tell me about [CLASS_INSTANCE]", "Is [CLASS_INSTANCE] a [CLASS_NAME]"),
                reader.getTemplateTextPatterns());
        GFTemplate showAll = reader.getTemplateList().get(0);
        assertEquals("Show all [CLASS_NAME]", showAll.getTextPattern());
        // cat is a set, so the comparison ignores order.
        assertEquals(new HashSet<String>(Arrays.asList("Move", "Kind")), showAll.getCat());
        assertEquals("Utt", showAll.getLincat().get("Move"));
        assertEquals("CN", showAll.getLincat().get("Kind"));
        // A line "fun ShowAll : Kind -> Move" gives the name ShowAll and the features [Kind,
        // Move], shown here in the expected toString form.
        assertEquals("ShowAll : [Kind, Move]", showAll.getFun().get(0).toString());
        assertEquals("[CLASS_NAME] : [Kind]", showAll.getFun().get(1).toString());
        // The key is the first word of the lin line; the full line is kept as the body.
        assertEquals("ShowAll", showAll.getLin().get(0).getKey());
        assertEquals("ShowAll k = mkUtt (mkNP all_Predet (mkNP aPl_Det k))", showAll.getLin().get(0).getLin());
        assertEquals("ShowAll", showAll.getSparql().get(0).getKey());
        assertEquals("ShowAll k = {s = \"SELECT ?x WHERE { ?x a \" ++ k.s ++ \" }\"}", showAll.getSparql().get(0).getLin());
        GFTemplate about = reader.getTemplateList().get(1);
        // At parse time the placeholder stays unsubstituted inside function names.
        assertEquals("About[CLASS_INSTANCE] : [[CLASS_INSTANCE], Move]", about.getFun().get(0).toString());
        assertEquals("About[CLASS_INSTANCE]", about.getLin().get(0).getKey());
        // Each template has its own lincat map, so "Kind" from the first template does not leak
        // into the second.
        assertTrue(about.getLincat().containsKey("Move") && !about.getLincat().containsKey("Kind"));
    }

    @Test
    public void aMissingFileLeavesTheListsEmpty() {
        // load logs the FileNotFoundException and returns without throwing.
        TemplateFileReader reader = new TemplateFileReader("no-such-templates.txt");
        reader.load();
        assertTrue(reader.getTemplateTextPatterns().isEmpty());
        assertTrue(reader.getTemplateList().isEmpty());
    }
}
