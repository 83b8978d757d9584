/*
 * Drives a Swing window, supplied by a subclass through openWindow, by menu clicks, list clicks
 * and dialog answers, then checks its list models, its editor text and the grammar files it
 * writes. Menu clicks are posted with invokeLater, so the test thread stays free to wait for any
 * dialog a click opens; awaitDialog polls for that dialog, and answer or choose act on it on the
 * event dispatch thread. Window fields are read by name through reflection in field, and onEdt
 * runs work with invokeAndWait and rethrows its exceptions on the test thread. open clears two
 * static fields before showing the window, and close disposes it, deletes grammar files in the
 * working directory and fails if any thread left an uncaught throwable.
 */
package com.zenvatra.molto.repositoryHelper;

import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.PEXT;
import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.PTOP;
import static com.zenvatra.molto.repositoryHelper.GFGeneratorTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives a Query Helper Tool window as a person does, answering its dialogs; each part runs it on
 * its own window.
 */
public abstract class WindowScenario {

    /**
     * One endpoint serves every test of the class; its url() is what the window is pointed at.
     */
    @ClassRule
    public static SampleEndpoint endpoint = new SampleEndpoint();
    /**
     * A fresh directory per test, used as the target of Save Results.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Assigned on the event thread in open and read by field, menu and close.
     */
    private JFrame window;
    /**
     * Filled by the default uncaught-exception handler and checked empty in close, so a failure
     * inside a window listener fails the test.
     */
    private final List<Throwable> uncaught = new LinkedList<Throwable>();

    /**
     * Called on the event thread. The returned window's class must declare every field read by
     * name here, such as classURIList, templateList, AddButton and ProcessingQueryText.
     */
    protected abstract JFrame openWindow();

    /** Opens the window with no configuration read and no template added, as at the start. */
    @Before
    public void open() throws Exception {
        // The default handler sees exceptions from any thread without its own handler, including
        // the event thread, which runs the window's listeners.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        onEdt(() -> {
            window = openWindow();
            for (String name : new String[] { "templateReader", "selectedValuesList" }) {
                java.lang.reflect.Field field = window.getClass().getDeclaredField(name);
                field.setAccessible(true);
                // Field.set with a null target works only for static fields, so these two values
                // outlive a window and would otherwise carry over from an earlier test.
                field.set(null, null);
            }
            window.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        onEdt(() -> window.dispose());
        // Generate From Sellected values writes into the working directory, as the reads from "."
        // below show, so these files are removed after each test.
        for (String name : new String[] { "AbsNew.gf", "English.gf", "SPARQL.gf" }) {
            new File(name).delete();
        }
        // Comparing with an empty list puts any captured throwables into the failure message.
        assertEquals(Arrays.asList(), uncaught);
    }

    @Test
    public void fillsTemplatesWithClassesAndWritesTheGrammar() throws Exception {
        menu("Open Sparql Endpoint");
        answer(endpoint.url(), "OK");
        // Each class entry has the form "uri || label".
        assertEquals(Arrays.asList(PEXT + "Airport || Airport", PEXT + "City || City", PEXT + "Country || Country",
                PTOP + "Person || Person"), items("classURIList"));

        // Index 2 is the Country entry listed above; selecting it fills the predicate and instance
        // lists.
        select("classURIList", 2);
        assertEquals(Arrays.asList(PEXT + "hasCapital", "http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
                "http://www.w3.org/2000/01/rdf-schema#label"), items("PredicateURIList"));
        assertEquals(3, items("InstanceURIList").size());

        menu("Open Configuration");
        choose(new File("templates.txt").getAbsoluteFile());
        assertEquals(GFGeneratorTest.templates().getTemplateTextPatterns(), items("templateList"));
        menu("Add template");
        answer("List [CLASS_NAME]", "OK");
        assertEquals("List [CLASS_NAME]", items("templateList").get(3));

        // Template 0 with class 3 (Person): the placeholder is replaced by "[CLASS_NAME:: uri ||
        // label]" in the editor.
        fill(0, 3, "Use for [CLASS_NAME]");
        assertEquals("Show all [CLASS_NAME:: " + PTOP + "Person || Person]", editor().getText());
        // Each add moves the editor's text into SelectedTemplatesList; four adds here give the
        // count of 4 checked below.
        add();
        select("classURIList", 0);
        // Renames Airport's label to Airfield, which the grammar files later show as airfield.
        menu("Edit Class Label");
        answer("Airfield", "OK");
        assertEquals(PEXT + "Airport || Airfield", items("classURIList").get(0));
        fill(0, 0, "Use for [CLASS_NAME]");
        add();
        fill(2, 2, "Use for [CLASS_INSTANCE]");
        // -1 keeps template 2 in the editor, so class 2 now fills the remaining [CLASS_NAME]
        // placeholder after the instance one.
        fill(-1, 2, "Use for [CLASS_NAME]");
        assertEquals("Is [CLASS_INSTANCE:: " + PEXT + "Country || CountryInstance] a [CLASS_NAME:: " + PEXT + "Country || Country]",
                editor().getText());
        add();
        assertEquals("", editor().getText());
        select("templateList", 1);
        onEdt(() -> click("templateList", 1));
        // Template 1 is added with its placeholder unfilled; the check on "[" below expects it to
        // be dropped from the grammar.
        add();
        assertEquals(4, items("SelectedTemplatesList").size());

        menu("Save Results");
        choose(folder.getRoot());
        String abs = read(folder.getRoot(), "AbsNew.gf");
        assertTrue(abs, abs.contains("\tperson : Kind ;") && abs.contains("\tairfield : Kind ;") && abs.contains("\tcountry : Kind ;")
                && abs.contains("\tShowAll : Kind->Move ;") && abs.contains("\tIscountryinstance : countryinstance->Kind->Move ;")
                && abs.contains("\tCountry_T_2 : countryinstance ;"));
        assertFalse("the unfilled template is left out", abs.contains("["));
        String english = read(folder.getRoot(), "English.gf");
        assertTrue(english, english.contains("\tperson = mkCN (person_N);") && english.contains("\tairfield = mkCN ( mkN \"airfield\");")
                && english.contains("\tCountry_T_1 = mkNP(mkCN ( mkN \"Bulgaria\"));"));
        String sparql = read(folder.getRoot(), "SPARQL.gf");
        assertTrue(sparql, sparql.contains("\tairfield = {s = \"<" + PEXT + "Airport>\"};")
                && sparql.contains("\tIscountryinstance x k = {s = \"ASK { \" ++ x.s ++ \" a \" ++ k.s ++ \" }\"};"));

        select("classURIList", 0);
        // addSelectionInterval keeps index 0 selected, so Airport and City are both chosen.
        onEdt(() -> this.<JList<?>>field("classURIList").addSelectionInterval(1, 1));
        menu("Generate From Sellected values");
        // An empty invokeAndWait returns only after the menu click posted before it has run, so
        // the files exist before they are read.
        onEdt(() -> { });
        abs = read(new File("."), "AbsNew.gf");
        assertTrue(abs, abs.contains("\tairfield : Kind ;") && abs.contains("\tcity : Kind ;"));
        sparql = read(new File("."), "SPARQL.gf");
        assertTrue(sparql, sparql.contains("\tcity = {s = \"<" + PEXT + "City>\"};"));

        menu("About");
        // The About message is a JOptionPane inside the dialog; answer(null, "OK") then closes it.
        JOptionPane about = find(awaitDialog(), JOptionPane.class, null);
        assertTrue(about.getMessage().toString().contains("Query Helper Tool"));
        answer(null, "OK");
    }

    @Test
    public void answersStepsTakenOutOfOrder() throws Exception {
        // A double-click on the empty template list must raise nothing, or close fails on the
        // uncaught list.
        onEdt(() -> click("templateList", 1));
        menu("Save Results");
        answer(null, "OK");
        menu("Generate From Sellected values");
        answer(null, "OK");
        menu("Add template");
        answer("List [CLASS_NAME]", "OK");
        // Adding a template works with no configuration read, so the list holds only the new
        // entry.
        assertEquals(Arrays.asList("List [CLASS_NAME]"), items("templateList"));

        menu("Open Sparql Endpoint");
        answer(null, "Cancel");
        menu("Open Sparql Endpoint");
        // Dropping "/repositories/" from the URL makes the endpoint unreadable and brings an error
        // dialog instead of classes.
        answer(endpoint.url().replace("/repositories/", "/"), "OK");
        JOptionPane error = find(awaitDialog(), JOptionPane.class, null);
        assertTrue(error.getMessage().toString().startsWith("The endpoint could not be read"));
        answer(null, "OK");
        assertEquals(0, items("classURIList").size());

        menu("Open Sparql Endpoint");
        answer(endpoint.url(), "OK");
        select("classURIList", 2);
        menu("Open Sparql Endpoint");
        answer(endpoint.url(), "OK");
        // Reading the same endpoint twice still shows 4 classes, not 8.
        assertEquals(4, items("classURIList").size());

        onEdt(() -> editor().setText("Show all [CLASS_NAME]"));
        select("classURIList", 0);
        SwingUtilities.invokeLater(() -> click("classURIList", 2));
        JDialog choice = awaitDialog();
        // Disposing the placeholder choice without pressing a button must leave the editor text
        // unchanged.
        onEdt(() -> choice.dispose());
        onEdt(() -> { });
        assertEquals("Show all [CLASS_NAME]", editor().getText());
    }

    /** Clicks a template (unless -1), double-clicks a class and chooses the placeholder. */
    private void fill(int template, int classIndex, String placeholder) throws Exception {
        // With -1 no template is clicked, so the next placeholder is filled in the text already in
        // the editor.
        if (template >= 0) {
            select("templateList", template);
            onEdt(() -> click("templateList", 1));
        }
        select("classURIList", classIndex);
        // Posted with invokeLater rather than onEdt because the placeholder dialog it opens would
        // hold invokeAndWait until answered; answer then presses the button whose text is
        // placeholder.
        SwingUtilities.invokeLater(() -> click("classURIList", 2));
        answer(null, placeholder);
    }

    private void add() throws Exception {
        onEdt(() -> this.<AbstractButton>field("AddButton").doClick());
    }

    private JTextPane editor() {
        return field("ProcessingQueryText");
    }

    /**
     * Builds a MOUSE_CLICKED event at (5, 5) with the given click count, 1 or 2, and delivers it
     * at once to the list's listeners, so it must run on the event thread. It does not change the
     * selection; select does that first.
     */
    private void click(String list, int count) {
        JList<?> component = field(list);
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false));
    }

    private void select(String list, int index) throws Exception {
        onEdt(() -> this.<JList<?>>field(list).setSelectedIndex(index));
    }

    /**
     * Copies the model on the event thread into a new list, so the result is a snapshot; an empty
     * model gives an empty list.
     */
    private List<Object> items(String list) throws Exception {
        List<Object> items = new LinkedList<Object>();
        onEdt(() -> {
            JList<?> component = field(list);
            for (int i = 0; i < component.getModel().getSize(); i++) {
                items.add(component.getModel().getElementAt(i));
            }
        });
        return items;
    }

    /** Chooses a menu item; a dialog it opens is answered next. */
    private void menu(String text) {
        // Text must match the menu item's text exactly; find searches the whole menu bar, menus
        // included.
        JMenuItem item = find(window.getJMenuBar(), JMenuItem.class, text);
        SwingUtilities.invokeLater(() -> item.doClick());
    }

    /**
     * A null text leaves the dialog's first text field untouched; the button is found by its exact
     * text.
     */
    private void answer(String text, String button) throws Exception {
        JDialog dialog = awaitDialog();
        onEdt(() -> {
            if (text != null) {
                find(dialog, JTextField.class, null).setText(text);
            }
            find(dialog, AbstractButton.class, button).doClick();
        });
        // Waits until the button's action and the events it queued have run, so the next step sees
        // their result.
        onEdt(() -> { });
    }

    private void choose(File file) throws Exception {
        JFileChooser chooser = find(awaitDialog(), JFileChooser.class, null);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        onEdt(() -> { });
    }

    /**
     * Polls up to 200 times, 50 ms apart, so about 10 seconds, and returns the first showing
     * JDialog, assuming just one is showing.
     */
    private static JDialog awaitDialog() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    private static <T> T find(Container container, Class<T> type, String text) {
        // A JMenu keeps its items in its popup, so getMenuComponents is searched instead of its
        // direct children.
        Component[] children = container instanceof javax.swing.JMenu ? ((javax.swing.JMenu) container).getMenuComponents()
                : container.getComponents();
        for (Component child : children) {
            // Depth-first, first match wins; a non-null text casts the match to AbstractButton, so
            // text is only used with button types.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            java.lang.reflect.Field field = window.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(window);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void onEdt(ThrowingRunnable runnable) throws Exception {
        // A lambda cannot assign a local, so the one-element array carries an exception out of the
        // event thread to be rethrown by the caller.
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /**
     * Lets the lambdas passed to onEdt throw checked exceptions such as reflective ones.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
